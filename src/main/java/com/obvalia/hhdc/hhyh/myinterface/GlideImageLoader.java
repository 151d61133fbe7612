package com.obvalia.hhdc.hhyh.myinterface;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;
import com.obvalia.hhdc.hhyh.R;

import java.io.File;

/**
 * The image picker's loader: shows a picked file with Glide (PersonalDataActivity hands it to
 * ImagePicker).
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // Loads from a File, so path must be a local file path; the icon shows while loading and
        // again when the file can't be read.
        Glide.with(activity)
                .load(new File(path))
                .placeholder(R.mipmap.icon)
                .error(R.mipmap.icon)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
    }
}
