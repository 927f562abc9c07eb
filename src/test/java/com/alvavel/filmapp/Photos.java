/*
 * Writes throwaway grey JPEGs into the test application's cache, with an optional EXIF
 * orientation, for tests that need real photo files of a chosen size.
 */
package com.alvavel.filmapp;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test photos: grey JPEGs made on the spot. */
public final class Photos {

    private Photos() {
    }

    /** A grey JPEG of the given size in the app's cache; orientation 0 writes no EXIF tag. */
    public static String jpeg(int width, int height, int orientation) throws IOException {
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The tag is added to the finished file by reopening it through ExifInterface. The value 6
        // is EXIF's quarter turn, which FiltersActivityTest reads back as 90.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file.getPath();
    }
}
