/*
 * Drives the home screen under Robolectric: its buttons and permission request, the camera and
 * gallery paths that fill the temp photo and start uCrop on it, the crop result that opens the
 * editor, cancellations, and the store version dialog. setUp mounts storage, keeps background
 * tasks from running and registers MediaStoreStandIn for the media store authority; start and
 * cropOf are shared steps that each test chains after a click or a delivered result.
 */
package com.talmeren.makemeold2020.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.talmeren.makemeold2020.R;
import com.talmeren.makemeold2020.utils.InternalStorageContentProvider;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // The store page can't be reached here: the version check's background work never runs.
        ShadowPausedAsyncTask.overrideExecutor(command -> { });
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registering it under MediaStore.AUTHORITY routes this run's media store calls to that
        // class.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /**
     * The device's media store, which Android asks to index the camera's output file: here it
     * answers with the file's own URI, so that the camera gets the URI that the app gives.
     */
    public static class MediaStoreStandIn extends InternalStorageContentProvider {
        /**
         * Because it extends InternalStorageContentProvider, opening a file through it reaches the
         * internal temp photo; only call is changed.
         */
        @Override
        public Bundle call(String authority, String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
    }

    private MainActivity start() {
        // setup runs create, start and resume, so the layout and any permission request have
        // already happened.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Intents started during launch are dropped, so the next read sees only what the test
        // triggers.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** Checks that uCrop is started on the temp photo at 480:625, and returns its intent. */
    private Intent cropOf(MainActivity activity) {
        // Takes, and removes, the next activity started for a result.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Input and output are the same file, so the crop overwrites the photo in place.
        Uri photo = Uri.fromFile(MainActivity.mFileTemp);
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        assertEquals(photo, crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI));
        // Compares x divided by y with no tolerance: 480/625 is 0.768. A missing x extra defaults
        // to 0 and fails the check.
        assertEquals(480f / 625f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0) / crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1), 0);
        return crop;
    }

    @Test
    public void homeShowsItsButtonsAsksForPermissionsAndMakesTheTempFolder() {
        MainActivity activity = start();
        for (int id : new int[]{R.id.adView, R.id.camerabtn, R.id.gallerybtn, R.id.facebookbtn, R.id.demobtn, R.id.mycreationbrtn}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals(Arrays.asList(ACCESS_FINE_LOCATION, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // The temp folder sits on external storage in a folder named by the app_name string.
        File temp = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/temp");
        assertTrue(temp.isDirectory());
        assertEquals(new File(temp, MainActivity.TEMP_PHOTO_FILE_NAME), MainActivity.mFileTemp);
    }

    @Test
    public void cameraPhotoIsCroppedAndOpensTheEditor() {
        MainActivity activity = start();
        activity.findViewById(R.id.camerabtn).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // With storage mounted, the camera writes straight into the temp photo's file URI.
        assertEquals(Uri.fromFile(MainActivity.mFileTemp), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // The camera's result carries no data; the photo is already in the file.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = cropOf(activity);
        // uCrop's own screen opens on that intent.
        assertFalse(Robolectric.buildActivity(UCropActivity.class, crop).setup().get().isFinishing());

        // Clears what is still queued so the next read is the editor.
        shadowOf(activity).clearNextStartedActivities();
        Uri cropped = Uri.fromFile(MainActivity.mFileTemp);
        // The crop result carries its output URI, which the editor receives as a string extra.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(Oldeffect.class.getName(), editor.getComponent().getClassName());
        assertEquals(cropped.toString(), editor.getStringExtra("ImageUri"));
        // Tag 1 marks the camera path; the demo samples use 2 and 3.
        assertEquals("1", editor.getStringExtra("tag"));
    }

    @Test
    public void withStorageGrantedAndNotMountedTheCameraWritesThroughTheProviderIntoTheInternalPhoto() throws Exception {
        // Unmounted storage moves the temp photo to internal storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();
        // With both storage permissions granted beforehand, no request is made.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(new File(activity.getFilesDir(), MainActivity.TEMP_PHOTO_FILE_NAME), MainActivity.mFileTemp);
        activity.findViewById(R.id.camerabtn).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(InternalStorageContentProvider.CONTENT_URI, output);
        // Writing through the content resolver to the provider URI must land in the internal temp
        // photo, as the camera's write would.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{1, 2, 3});
        }
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(MainActivity.mFileTemp.toPath()));

        // After the camera returns, the internal photo also goes to uCrop.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        cropOf(activity);
    }

    @Test
    public void aCancelledCameraOrCropDoesNothing() {
        MainActivity activity = start();
        activity.findViewById(R.id.camerabtn).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).clearNextStartedActivities();
        // A cancelled camera starts nothing.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The same camera request then succeeds, to reach the crop and cancel that too.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void galleryPickIsCopiedIntoTheTempPhotoAndCropped() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.gallerybtn).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A 40x30 solid blue PNG in the cache folder serves as the picked image.
        Uri picked = Pictures.photo(40, 30, Color.BLUE);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Byte-for-byte equal, so the pick is copied, not re-encoded.
        assertArrayEquals(Files.readAllBytes(new File(picked.getPath()).toPath()), Files.readAllBytes(MainActivity.mFileTemp.toPath()));
        cropOf(activity);
    }

    @Test
    public void anotherStoreVersionOffersTheUpdate() {
        MainActivity activity = start();
        // Called directly because setUp keeps the background task from ever reaching this step.
        activity.new GetVersionCode().onPostExecute("1.0.2");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.app_name), ((TextView) dialog.findViewById(R.id.appName)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Both a higher and a lower store string bring up the dialog.
        activity.new GetVersionCode().onPostExecute("1.0.0");
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.update).performClick();
        assertFalse(dialog.isShowing());
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Update opens the app's page in the store.
        assertEquals(Uri.parse("market://details?id=com.talmeren.makemeold2020"), market.getData());
    }

    @Test
    public void theSameVersionOrNoneShowsNothing() {
        MainActivity activity = start();
        activity.new GetVersionCode().onPostExecute("1.0.1");
        activity.new GetVersionCode().onPostExecute(null);
        // Neither "1.0.1" nor a null result shows a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
