// Stand-in for ImagePicker's com.lzy.imagepicker.loader.ImageLoader (own code, only what this app uses).
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/** Shows an image file in the picker's grid; the app supplies it (GlideImageLoader). */
public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
