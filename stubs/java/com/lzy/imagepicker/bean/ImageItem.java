// Stand-in for ImagePicker's com.lzy.imagepicker.bean.ImageItem (own code, only what this app uses).
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/** One picked image: its file path and file name. */
public class ImageItem implements Serializable {
    public String name;
    public String path;
}
