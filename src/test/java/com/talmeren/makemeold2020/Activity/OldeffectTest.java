/*
 * Exercises the editor screen and the screen before it: open starts a screen on a generated photo
 * URI and tag and runs pending main-thread work, click presses a control by its text, and Pictures
 * reads back shown bitmaps and drawn colours. The tests check that the photo is shown at half
 * size, that each set button fills the strip and a tap adds a sticker that can be dragged, that
 * Next sends a JPEG of photo plus stickers, and that an unreadable image closes the screen.
 */
package com.talmeren.makemeold2020.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.talmeren.makemeold2020.Adapter.Constants;
import com.talmeren.makemeold2020.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;

import static com.talmeren.makemeold2020.Activity.Pictures.colour;
import static com.talmeren.makemeold2020.Activity.Pictures.colourAt;
import static com.talmeren.makemeold2020.Activity.Pictures.photo;
import static com.talmeren.makemeold2020.Activity.Pictures.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OldeffectTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static <T extends Activity> T open(Class<T> screen, Uri photo, String tag) {
        // The URI goes as a string extra, "ImageUri", beside the tag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ImageUri", photo.toString()).putExtra("tag", tag);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling the main looper runs the work the screen posted during setup before any check.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks the control that shows this word, as the layout wires it. */
    private static void click(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // If several views show the word, the first found is clicked; if none does, get throws
        // IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    @Test
    public void eachSetFillsTheStripAndATapAddsThatStickerWhichCanBeDragged() throws Exception {
        Oldeffect activity = open(Oldeffect.class, photo(400, 300, Color.GRAY), "1");
        // A 400x300 photo is shown at 200x150, half on each side.
        assertEquals(200, shown(activity).getWidth());
        assertEquals(150, shown(activity).getHeight());

        Gallery strip = activity.findViewById(R.id.simpleGallery1);
        View stickers = activity.findViewById(R.id.selectedImageView);
        // Index 0 to 3 pairs with the buttons "Set 1" to "Set 4".
        int[][] sets = {Constants.sticker, Constants.eightyr, Constants.hunyr, Constants.onetwoyr};
        for (int set = 0; set < sets.length; set++) {
            click(activity, "Set " + (set + 1));
            assertEquals(sets[set].length, strip.getAdapter().getCount());
            // The centre colour of the strip's second image identifies that sticker.
            int second = Pictures.centre(shown(strip.getAdapter().getView(1, null, strip)));
            assertEquals(colour(sets[set][1]), second);
            // Tapping item 1 adds that sticker, which is then seen at (100,75) in the sticker
            // layer.
            strip.performItemClick(null, 1, 1);
            assertEquals(second, colourAt(stickers, 100, 75));
        }

        // The last sticker lies on top of the others; a finger drags it 40 px right and 20 down.
        stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 75, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 140, 95, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 140, 95, 0));
        // After the drag the last sticker shows at (140,95), and the one added before it, from
        // hunyr, shows again at (100,75).
        assertEquals(colour(Constants.onetwoyr[1]), colourAt(stickers, 140, 95));
        assertEquals(colour(Constants.hunyr[1]), colourAt(stickers, 100, 75));
    }

    @Test
    public void nextSendsThePhotoWithItsStickersToTheStickerScreen() throws Exception {
        Oldeffect activity = open(Oldeffect.class, photo(400, 300, Color.GRAY), "1");
        click(activity, "Set 1");
        ((Gallery) activity.findViewById(R.id.simpleGallery1)).performItemClick(null, 0, 0);
        click(activity, "Next");

        Intent next = shadowOf(activity).getNextStartedActivity();
        byte[] jpeg = next.getByteArrayExtra("picture");
        // The "picture" extra holds encoded bytes, decoded back here.
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(200, sent.getWidth());
        assertEquals(150, sent.getHeight());
        // A corner keeps the gray photo while the centre holds the sticker.
        assertNear(Color.GRAY, sent.getPixel(5, 5));
        assertNear(colour(Constants.sticker[0]), sent.getPixel(100, 75));

        // The Sticker screen opens on that intent and shows the picture 200 wide.
        Sticker sticker = Robolectric.buildActivity(Sticker.class, next).setup().get();
        assertEquals(200, shown(sticker).getWidth());
    }

    /** JPEG at quality 50 keeps each channel within a small distance. */
    private static void assertNear(int expected, int actual) {
        // Shifts 0, 8 and 16 check blue, green and red, each within 23; alpha is not checked.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) < 24);
        }
    }

    @Test
    public void facetreckShowsTheImageAndNextEditsIt() throws Exception {
        // Facetreck is opened with a null tag.
        Facetreck activity = open(Facetreck.class, photo(400, 300, Color.GRAY), null);
        assertEquals(200, shown(activity).getWidth());
        activity.findViewById(R.id.next).performClick();

        // Its Next intent opens the editor, which shows the same 200x150 image.
        Oldeffect editor = Robolectric.buildActivity(Oldeffect.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(200, shown(editor).getWidth());
        assertEquals(150, shown(editor).getHeight());
    }

    @Test
    public void anImageThatCannotBeOpenedClosesTheScreen() {
        // Nothing creates this file, so opening it fails.
        Uri missing = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png"));
        assertTrue(open(Facetreck.class, missing, null).isFinishing());
        assertTrue(open(Oldeffect.class, missing, "1").isFinishing());
    }
}
