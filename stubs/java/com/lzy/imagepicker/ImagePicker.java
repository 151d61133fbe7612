// Stand-in for ImagePicker's com.lzy.imagepicker.ImagePicker (own code, only what this app uses).
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;

/** The picker's settings and image loader, kept in one instance for ui.ImageGridActivity. */
public class ImagePicker {

    /** Result code ui.ImageGridActivity returns with the picked images. */
    public static final int RESULT_CODE_ITEMS = 1004;
    /** Intent extra holding the picked images, an ArrayList of bean.ImageItem. */
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static final ImagePicker INSTANCE = new ImagePicker();

    private ImageLoader imageLoader;
    /**
     * Stored only; this stub's grid ignores these four flags, which the library applies.
     */
    private boolean showCamera;
    private boolean crop;
    private boolean saveRectangle;
    private boolean multiMode;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }
}
