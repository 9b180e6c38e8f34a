/*
 * Stand-in for the crop screen of the simple-crop-image library (eu.janmuller.android.simplecropimage),
 * which is not served. It reads the same extras MainActivity passes, crops the centre of the image to
 * aspectX:aspectY, scales it to outputX x outputY, writes a PNG to out-path and returns RESULT_OK
 * (RESULT_CANCELED when the image cannot be read or written). It takes no user input.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class CropImage extends Activity {
    private static final String TAG = "CropImage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(crop(getIntent()) ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    private boolean crop(Intent intent) {
        String imagePath = intent.getStringExtra("image-path");
        String outPath = intent.getStringExtra("out-path");
        if (imagePath == null || outPath == null || !new File(imagePath).isFile()) {
            Log.e(TAG, "no image at " + imagePath + " or no out-path");
            return false;
        }
        try {
            Bitmap src = BitmapFactory.decodeFile(imagePath);
            if (src == null) {
                return false;
            }
            int w = src.getWidth();
            int h = src.getHeight();
            int aspectX = intent.getIntExtra("aspectX", 0);
            int aspectY = intent.getIntExtra("aspectY", 0);
            int cw = w;
            int ch = h;
            // The largest centred rectangle with the asked aspect ratio, e.g. 200x100 at 1:1 gives 100x100 at x 50.
            if (aspectX > 0 && aspectY > 0) {
                if ((long) w * aspectY > (long) h * aspectX) {
                    cw = Math.max(1, (int) ((long) h * aspectX / aspectY));
                } else {
                    ch = Math.max(1, (int) ((long) w * aspectY / aspectX));
                }
            }
            Bitmap out = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
            int outputX = intent.getIntExtra("outputX", 0);
            int outputY = intent.getIntExtra("outputY", 0);
            if (outputX > 0 && outputY > 0 && intent.getBooleanExtra("scale", true)) {
                out = Bitmap.createScaledBitmap(out, outputX, outputY, true);
            }
            File outFile = new File(outPath);
            if (outFile.getParentFile() != null) {
                outFile.getParentFile().mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(outFile, false);
            try {
                return out.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "crop failed: " + e);
            return false;
        }
    }
}
