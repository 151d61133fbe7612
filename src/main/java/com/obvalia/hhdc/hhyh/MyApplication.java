package com.obvalia.hhdc.hhyh;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvalia.hhdc.hhyh.activitys.BaseActivity;

import java.util.ArrayList;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // A user without a head image (or one that fails to load) shows the placeholder icon.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.icon).showImageOnFail(R.mipmap.icon).build();
        // Set up once per process, before any screen uses ImageLoader.getInstance().
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());
    }

    /**
     * Called by the home and map screens on the second Back press: closes every open screen.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        // Loops over a copy, so screens that remove themselves from the list while finishing
        // cannot disturb the loop.
        for (Activity activity : new ArrayList<>(BaseActivity.activities)) {
            activity.finish();
        }
    }
}
