package com.obvalia.hhdc.hhyh;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvalia.hhdc.hhyh.activitys.BaseActivity;

import java.util.ArrayList;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Called by the home and map screens on the second Back press: closes every open screen.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        for (Activity activity : new ArrayList<>(BaseActivity.activities)) {
            activity.finish();
        }
    }
}
