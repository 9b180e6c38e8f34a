/*
 * Drives MainActivity's picture features inside a Robolectric device. It covers picking a gallery
 * picture into the face files and telling Unity, saving pictures to DCIM either right away or once
 * storage is granted, and the scale, crop, decode and file-name helpers. Each test boots a fresh
 * AppRun and writes red 200x100 PNGs under external storage with picture. It then checks the files
 * written there, the decoded bitmaps, the started intents and the messages Unity received.
 * SetFaceImageSize has to run before the gallery or scale calls, because its value comes back as
 * the output width and height.
 */
package com.belrevex.ft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import standin.DeviceActivityManager;

/** The face image from the gallery, saving pictures to the gallery, and the image helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceActivityManager.class)
public class ShellFaceImageTest {

    /**
     * Resolves a relative path against the external storage directory, where the tests expect
     * face.png, DCIM and Pictures files to be found.
     */
    private static File sdcard(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** A red 200x100 picture. */
    private static File picture(String name) throws IOException {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        File f = sdcard("Pictures/" + name);
        // try-with-resources closes the stream, so the PNG is complete on disk before the activity
        // reads it; PNG is lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void galleryPickBecomesFacePngAndUnityIsTold() throws IOException {
        AppRun run = AppRun.boot();
        File pic = picture("holiday.png");
        // The output side is set first; the 64 checked below comes from this call, not from the
        // 200x100 source.
        run.main.SetFaceImageSize(64);
        run.main.OpenGallery();
        // The gallery result message has an empty body; the raw string sent to Unity joins object,
        // method and that empty body with '|' separators.
        assertEquals("", run.await("SetFaceImgFromGallery"));
        assertTrue(UnityPlayer.SENT.contains("GalleryUtil|SetFaceImgFromGallery|"));
        File files = sdcard("Android/data/" + run.main.getPackageName() + "/files");
        // faceTmp.png must be a byte-for-byte copy of the picked file, while face.png is the
        // scaled square.
        assertArrayEquals(Files.readAllBytes(pic.toPath()), Files.readAllBytes(new File(files, "faceTmp.png").toPath()));
        Bitmap face = BitmapFactory.decodeFile(new File(files, "face.png").getPath());
        assertEquals(64, face.getWidth());
        assertEquals(64, face.getHeight());
    }

    @Test
    public void saveImageToGalleryWritesJpegToDcim() throws IOException {
        MainActivity m = AppRun.boot().main;
        File pic = picture("shot.png");
        assertEquals("true", m.SaveImageToGallery(pic.getAbsolutePath()));
        byte[] saved = Files.readAllBytes(sdcard("DCIM/shot.png").toPath());
        // FF D8 is the JPEG start marker, so the saved file is expected as JPEG even though its
        // name keeps .png.
        assertEquals((byte) 0xFF, saved[0]);
        assertEquals((byte) 0xD8, saved[1]);
        // A source that does not exist gives "false" instead of throwing.
        assertEquals("false", m.SaveImageToGallery(sdcard("Pictures/none.png").getAbsolutePath()));
        m.RefreshFile(pic.getPath());
        // RefreshFile is expected to hand the path to the media scanner, whose Robolectric shadow
        // records it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(pic.getPath()));
    }

    /** Refused storage keeps the picture pending; when the user allows it later, the pending picture lands in DCIM/Camera. */
    @Test
    public void saveImgToGalleryWaitsForTheStorageGrant() throws IOException {
        AppRun run = AppRun.boot();
        File pic = picture("team.png");
        File camera = sdcard("DCIM/Camera");
        // Storage is refused, so the save must stay pending instead of writing.
        run.device.denied.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        run.main.saveImgToGallery(pic.getPath());
        run.device.pump();
        // DCIM/Camera may not exist yet, so list() can be null; null or empty both mean nothing
        // was written.
        assertTrue(camera.list() == null || camera.list().length == 0);

        run.device.denied.clear();
        // Granting through GetPermissions releases the pending picture; until polls because the
        // write comes later.
        run.main.GetPermissions();
        assertTrue(run.until(() -> camera.list() != null && camera.list().length == 1));
        String name = camera.list()[0];
        // The expected name is the source base name, then fourteen digits, then the .png
        // extension, for example team plus 14 digits plus .png; only one file may appear.
        assertTrue(name, name.matches("team\\d{14}\\.png"));
        assertArrayEquals(Files.readAllBytes(pic.toPath()), Files.readAllBytes(new File(camera, name).toPath()));
    }

    /** ScaleImg gives the centred square at IMG_SIZE even from a wide picture, CircleImg keeps it with alpha, SaveBitmap writes face.png; decode, crop intent, thumbnails. */
    @Test
    public void imageHelpers() throws IOException {
        AppRun run = AppRun.boot();
        MainActivity m = run.main;
        m.SetFaceImageSize(40);
        Bitmap wide = BitmapFactory.decodeFile(picture("wide.png").getPath());
        // With the size at 40, the 200x100 source has to come back as a 40x40 square rather than
        // 40 by 20.
        Bitmap square = m.ScaleImg(wide);
        assertEquals(40, square.getWidth());
        assertEquals(40, square.getHeight());
        Bitmap round = m.CircleImg(square);
        assertEquals(Bitmap.Config.ARGB_8888, round.getConfig());
        m.SaveBitmap(round);
        Bitmap face = BitmapFactory.decodeFile(sdcard("Android/data/" + m.getPackageName() + "/files/face.png").getPath());
        assertEquals(40, face.getWidth());
        assertEquals(40, face.getHeight());

        // Expected at a quarter of each side: 200x100 decodes to 50x25.
        Bitmap quarter = m.DecodeUriAsBitmap(Uri.fromFile(sdcard("Pictures/wide.png")));
        assertEquals(50, quarter.getWidth());
        assertEquals(25, quarter.getHeight());
        // A null Uri returns null instead of throwing.
        assertNull(m.DecodeUriAsBitmap(null));

        m.PhotoZoom(Uri.fromFile(sdcard("Pictures/wide.png")));
        run.device.pump();
        // The last intent started outside the app is the crop request; its outputX carries the
        // face size of 40.
        Intent crop = run.device.outside.get(run.device.outside.size() - 1);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(40, crop.getIntExtra("outputX", 0));
        // Starting the crop alone must not report a gallery face to Unity.
        assertTrue(run.sent("SetFaceImgFromGallery").isEmpty());

        // A plain file unknown to the media content provider has no image id, and an empty id
        // yields no thumbnail.
        assertNull(MainActivity.getImageIdFromPath(m.getContentResolver(), sdcard("Pictures/wide.png").getPath()));
        assertNull(MainActivity.getThumbnailsFromImageId(m.getContentResolver(), ""));
    }

    @Test
    public void fileNameHelpers() {
        // The extension is the text after the last dot; with no dot the whole string comes back,
        // and a trailing dot also returns the input unchanged.
        assertEquals("png", MainActivity.getExtensionName("a/b/shot.png"));
        assertEquals("noext", MainActivity.getExtensionName("noext"));
        assertEquals("dot.", MainActivity.getExtensionName("dot."));
        // The base name drops the directory and only the last extension: shot.v2.png gives
        // shot.v2, and a name with no dot is kept whole.
        assertEquals("shot", MainActivity.getFileNameNoEx("a/b/shot.png"));
        assertEquals("shot.v2", MainActivity.getFileNameNoEx("shot.v2.png"));
        assertEquals("plain", MainActivity.getFileNameNoEx("dir/plain"));
    }
}
