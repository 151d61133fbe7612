package com.obvalia.hhdc.hhyh.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvalia.hhdc.hhyh.constants.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicUtil {

    private static final int MAX_SIDE = 800;

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * Scales the image at path (a file path, "file://" allowed) down so its longer side is at most
     * about 800 px and writes it as a JPEG under Constants.FILE_CACHE. Returns null when the image
     * can't be read or written.
     */
    public static File zipImage(String path) {
        // BitmapFactory wants a plain path, so the scheme is cut off first.
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Power-of-two steps: a 3000×2000 photo gives sample 4 and decodes at 750×500. An
        // unreadable file reports -1 sides, so the sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // An unreadable or non-image file ends here.
        if (bitmap == null) {
            return null;
        }
        File dir = new File(Constants.FILE_CACHE);
        dir.mkdirs();
        // Named after the source file, so zipping a file of the same name again overwrites the
        // earlier copy.
        File file = new File(dir, "zip_" + new File(path).getName() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
