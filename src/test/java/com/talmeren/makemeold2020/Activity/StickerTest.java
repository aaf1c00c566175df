/*
 * Covers the Sticker screen and the list of saved creations. open starts Sticker with a 200x150
 * gray PNG as the "picture" bytes; the tests tap each sticker grid twice, save on two launches and
 * check the numbered files, toast and share chooser, open Yourcreation through myCreations to
 * count and open what was saved, and check that Start over returns home.
 */
package com.talmeren.makemeold2020.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.talmeren.makemeold2020.Adapter.Constants;
import com.talmeren.makemeold2020.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.talmeren.makemeold2020.Activity.Pictures.colour;
import static com.talmeren.makemeold2020.Activity.Pictures.colourAt;
import static com.talmeren.makemeold2020.Activity.Pictures.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    /**
     * The app's folder on external storage, named by the app_name string, where saved pictures are
     * expected.
     */
    private File creations;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        creations = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    private Sticker open() throws Exception {
        // The bytes sent here are PNG, while the editor sends JPEG.
        byte[] picture = Files.readAllBytes(new File(Pictures.photo(200, 150, Color.GRAY).getPath()).toPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Sticker.class).putExtra("picture", picture);
        Sticker activity = Robolectric.buildActivity(Sticker.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private RecyclerView myCreations() {
        // A new Yourcreation on each call, so the grid reflects the folder at that moment; idling
        // lets its posted work finish.
        RecyclerView grid = Robolectric.buildActivity(Yourcreation.class).setup().get().findViewById(R.id.gridview);
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    @Test
    public void eachGridAddsTheTappedStickerAgainAndAgain() throws Exception {
        Sticker activity = open();
        View stickers = activity.findViewById(R.id.selectedImageView);
        // The three buttons pair with the first three sets; onetwoyr has no button here.
        int[] buttons = {R.id.stickrone, R.id.stickrtwo, R.id.stickrthree};
        int[][] sets = {Constants.sticker, Constants.eightyr, Constants.hunyr};
        for (int set = 0; set < buttons.length; set++) {
            // Two taps per button show that the dialog reopens and the same sticker can be added
            // again.
            for (int tap = 0; tap < 2; tap++) {
                activity.findViewById(buttons[set]).performClick();
                Dialog dialog = ShadowDialog.getLatestDialog();
                GridView grid = dialog.findViewById(R.id.coverpagegridView);
                int second = Pictures.centre(shown(grid.getAdapter().getView(1, null, grid)));
                assertEquals(colour(sets[set][1]), second);
                grid.performItemClick(null, 1, 1);
                // Picking a sticker closes the dialog.
                assertFalse(dialog.isShowing());
                assertEquals(second, colourAt(stickers, 100, 75));
            }
        }
    }

    @Test
    public void savesAreNumberedAcrossLaunchesSharedAndListedInMyCreations() throws Exception {
        // Each pass is a new Sticker launch, yet the second save is numbered 2, so the count
        // carries over between launches.
        for (int n = 1; n <= 2; n++) {
            Sticker activity = open();
            activity.findViewById(R.id.saveshare).performClick();
            File saved = new File(creations, "PhotoMirror" + n + ".JPEG");
            assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
            // The toast names the saved file's absolute path.
            assertEquals("Save to : " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());

            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the share intent, which carries the saved file's URI.
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.talmeren.makemeold2020"));
        }

        RecyclerView grid = myCreations();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertNotNull(((ImageView) grid.getChildAt(1)).getDrawable());
        // Clearing the log first means the count covers only this tap.
        ShadowLog.clear();
        grid.getChildAt(1).performClick();
        // Opening a saved creation logs one InterstitialAd entry.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void aMissingOrEmptyCreationsFolderGivesAnEmptyGrid() {
        // With no folder the grid is empty.
        assertEquals(0, myCreations().getAdapter().getItemCount());
        // A folder holding only the temp subfolder still gives no items.
        assertTrue(new File(creations, "temp").mkdirs());
        assertEquals(0, myCreations().getAdapter().getItemCount());
    }

    @Test
    public void startOverOpensHomeAndFinishes() throws Exception {
        Sticker activity = open();
        activity.findViewById(R.id.start).performClick();
        // Start over opens the home screen and finishes this one.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
