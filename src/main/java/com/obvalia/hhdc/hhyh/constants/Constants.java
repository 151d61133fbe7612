/*
 * Central constants: storage paths built from the external storage root, list page size, avatar
 * crop size and request status codes, all read statically by other classes.
 */
package com.obvalia.hhdc.hhyh.constants;

import android.os.Build;
import android.os.Environment;

/**
 * 常量
 */

public class Constants {
    public static final boolean IS_DEBUG = false;
    public static final String LOG_TAG = "com.inwhoop.rzx.rongzhouxing";//LOG打印TAG
    /**
     * Both paths are computed once when the class is first loaded and end with a slash, so callers
     * can append a file name directly.
     */
    public static final String FILE_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath()+"/zzjaforcoach/cache/";//文件缓存路径
    public static final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/zzjaforcoach/file/";//文件保存路径
    public static int SDK_INT = Build.VERSION.SDK_INT;//系统版本
    public static final String DEFAULT_CITY_ID = "3";//默认城市ID
    public static final int ITEM_COUNTS = 10;//列表每页加载条数
    public static final int CROP_HEAD_IMG_WIDTH = 512;//裁剪头像宽度
    public static final int CROP_HEAD_IMG_HEIGHT = 512;//裁剪头像高度

    public static int REQUEST_STATUS_SUCCESS = 1;
    public static int REQUEST_STATUS_FAIL = 0;
}
