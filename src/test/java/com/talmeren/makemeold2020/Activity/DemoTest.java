/*
 * Opens the demo screen, taps the men and the women sample buttons in turn and follows each
 * started intent into the editor, checking the tag it carries and that the editor's main image
 * background holds exactly the tapped sample drawable.
 */
package com.talmeren.makemeold2020.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.talmeren.makemeold2020.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {

    @Test
    public void menAndWomenOpenTheEditorOnTheirSample() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Demo demo = Robolectric.buildActivity(Demo.class).setup().get();
        // Each row is the button id, the sample drawable the editor must show, and the expected
        // tag: 2 for men, 3 for women.
        int[][] cases = {{R.id.menbtn, R.drawable.men, 2}, {R.id.womenbtn, R.drawable.women, 3}};
        for (int[] demoCase : cases) {
            demo.findViewById(demoCase[0]).performClick();
            Intent editor = shadowOf(demo).getNextStartedActivity();
            assertEquals(String.valueOf(demoCase[2]), editor.getStringExtra("tag"));
            Oldeffect oldeffect = Robolectric.buildActivity(Oldeffect.class, editor).setup().get();
            // sameAs compares pixel by pixel, so the background must be the sample decoded
            // unchanged.
            BitmapDrawable sample = (BitmapDrawable) oldeffect.findViewById(R.id.mainimage).getBackground();
            assertTrue(sample.getBitmap().sameAs(BitmapFactory.decodeResource(demo.getResources(), demoCase[1])));
        }
        // After both taps exactly two entries are logged under the InterstitialAd tag.
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
