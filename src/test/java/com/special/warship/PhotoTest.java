/*
 * Tests the photo flows end to end by playing each outside app. The media provider above is
 * registered under the `MediaStore` authority, and the activity is launched fresh for each test.
 * When the activity starts an intent for result, the test writes a JPEG to `EXTRA_OUTPUT` or
 * returns a picked URI, then answers as the camera, gallery or crop app would. The tests then
 * check that Unity receives the path of a PNG. `next()` skips Robolectric's recorded permission
 * requests. Native graphics mode gives real bitmap encoding, so the written and converted files
 * hold real image bytes.
 */
package com.special.warship;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {
    private MainActivity activity;
    private DeviceMediaProvider media;

    @Before
    public void launch() {
        // "media" is the `MediaStore` authority, so `EXTERNAL_CONTENT_URI` and the row URIs
        // resolve to this provider. It is set up before launch so it exists when the activity
        // first uses the resolver.
        media = Robolectric.setupContentProvider(DeviceMediaProvider.class, "media");
        activity = MainActivityTest.launch();
        // Clears startup messages so only this test's Unity traffic is inspected.
        ShadowLog.clear();
    }

    private void grant(String... permissions) {
        // Granted on the application, so the activity's permission checks pass and no request is
        // needed.
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    /**
     * Writes a size-by-size solid blue JPEG at quality 90 and closes the stream, which also
     * flushes a provider-backed file.
     */
    private static void writeImage(OutputStream out, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** The next activity started for result, past the permission dialogs. */
    private IntentForResult next() {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Permission requests are recorded as activities started for result with this action; they
        // are skipped so callers see the real intent. Returns null once nothing else was started.
        while (started != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction())) {
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        return started;
    }

    /** The crop app writes its result to EXTRA_OUTPUT and answers; Unity is then told the PNG's path. */
    private void cropAndCheckUnity(Uri source) throws Exception {
        // The crop request must name the image chosen earlier as its data and use request code
        // 9993.
        IntentForResult crop = next();
        assertEquals(source, crop.intent.getData());
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(9993, crop.requestCode);
        // The crop asks for a 1:1 aspect and a 512 by 512 output.
        assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(1, crop.intent.getIntExtra("aspectY", 0));
        assertEquals(512, crop.intent.getIntExtra("outputX", 0));
        assertEquals(512, crop.intent.getIntExtra("outputY", 0));
        Uri cropOut = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the crop app: writes a 512 px JPEG to wherever the activity asked the crop output
        // to go.
        writeImage(activity.getContentResolver().openOutputStream(cropOut), 512);

        // The crop answers OK with an empty intent, so the activity must find the result at the
        // output URI it chose.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // If several paths were sent, the last one is checked.
        String path = null;
        for (String message : UnityMessages.sent()) {
            if (message.startsWith("Global.ShowPhotoFilePath: ")) {
                path = message.substring("Global.ShowPhotoFilePath: ".length());
            }
        }
        // The first four bytes must be the PNG signature, so the cropped JPEG was converted to PNG
        // before its path reached Unity.
        byte[] header = new byte[4];
        try (FileInputStream in = new FileInputStream(path)) {
            in.read(header);
        }
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, header);
    }

    @Test
    public void captureThenCropReachesUnity() throws Exception {
        // Both permissions are granted up front, so the camera starts at once with no request.
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.TakePhotoChoose();

        IntentForResult camera = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(9991, camera.requestCode);
        // The camera intent carries only the read and write URI grant flags, so the camera app may
        // write to the provider URI.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, camera.intent.getFlags());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera: writes an 800 px JPEG through the provider's `openFile`, into the file
        // behind the output row.
        writeImage(activity.getContentResolver().openOutputStream(output), 800);

        // The camera wrote to EXTRA_OUTPUT and answers with an intent that holds no data Uri.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        cropAndCheckUnity(Uri.fromFile(media.file(output)));
    }

    @Test
    public void pickThenCropReachesUnity() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File picked = new File(activity.getExternalFilesDir(null), "beach.jpg");
        writeImage(new FileOutputStream(picked), 600);
        // Registers the picked file as a media row, giving the content URI a gallery would return.
        Uri pickedUri = media.add(picked);
        activity.TakePickChoose();

        IntentForResult pick = next();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(9992, pick.requestCode);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals("image/*", pick.intent.getType());

        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pickedUri));
        // The picked content URI must be turned back into the file's own path for cropping.
        cropAndCheckUnity(Uri.fromFile(picked));
    }

    @Test
    public void pickFromStorageDocumentsCropsTheFileOnTheVolume() throws Exception {
        // Registers a provider for the external-storage documents authority with the
        // documents-provider interface filter, so the URI below is recognised as a document URI.
        ProviderInfo documents = new ProviderInfo();
        documents.authority = "com.android.externalstorage.documents";
        documents.packageName = "com.android.externalstorage";
        documents.name = "com.android.externalstorage.ExternalStorageProvider";
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(documents);
        shadowOf(activity.getPackageManager()).addIntentFilterForProvider(
                new ComponentName(documents.packageName, documents.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        File picked = new File(Environment.getExternalStorageDirectory(), "Pictures/beach.jpg");
        picked.getParentFile().mkdirs();
        writeImage(new FileOutputStream(picked), 600);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.TakePickChoose();

        // The document id names volume "primary" and a path relative to external storage, and the
        // crop must get the matching file at `Pictures/beach.jpg` there.
        Uri document = DocumentsContract.buildDocumentUri(documents.authority, "primary:Pictures/beach.jpg");
        shadowOf(activity).receiveResult(next().intent, Activity.RESULT_OK, new Intent().setData(document));
        cropAndCheckUnity(Uri.fromFile(picked));
    }

    @Test
    public void missingPermissionIsAskedThenDenialTipsOrGrantContinues() {
        // Nothing is granted, so the camera call only requests permissions, with request code 10,
        // and starts no activity.
        activity.TakePhotoChoose();
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(next());
        // A result of -1, PERMISSION_DENIED, makes the activity send Unity the rights tip with
        // empty text.
        activity.onRequestPermissionsResult(10, new String[] {Manifest.permission.CAMERA}, new int[] {-1});
        assertTrue(UnityMessages.sent().contains("Global.GetRightsTips: "));

        activity.TakePickChoose();
        assertEquals(11, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A result of 0, PERMISSION_GRANTED, for request 11 goes on to the pick intent, request
        // code 9992.
        activity.onRequestPermissionsResult(11, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {0});
        assertEquals(9992, next().requestCode);

        // A later grant for request 10 starts the camera, request code 9991, so each request code
        // resumes its own flow.
        activity.onRequestPermissionsResult(10, new String[] {Manifest.permission.CAMERA}, new int[] {0});
        assertEquals(9991, next().requestCode);
    }

    @Test
    public void cancelledCameraSendsNothing() {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.TakePhotoChoose();
        IntentForResult camera = next();
        ShadowLog.clear();
        // A cancelled camera with null data starts no crop, and any Unity messages sent are error
        // logs only.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(next());
        for (String message : UnityMessages.sent()) {
            assertTrue(message, message.startsWith("Global.ShowErrorLog: "));
        }
    }
}
