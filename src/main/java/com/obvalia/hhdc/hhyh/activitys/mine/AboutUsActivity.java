/*
 * Shows a title bar with a back icon and the version name that the package manager reports for
 * this app's own package.
 */
package com.obvalia.hhdc.hhyh.activitys.mine;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.BaseActivity;

// 关于我们: the app's name (layout, @string/app_name) and version
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView title_back_img; // 返回
    private TextView title_center_text; // 标题
    private TextView activity_about_us_version_tv; // 版本

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        title_center_text = findViewById(R.id.title_center_text);
        title_center_text.setText("关于我们");
        title_back_img = findViewById(R.id.title_back_img);
        title_back_img.setVisibility(View.VISIBLE);
        title_back_img.setOnClickListener(this);
        activity_about_us_version_tv = findViewById(R.id.activity_about_us_version_tv);
        try {
            // Flag 0 asks only for basic package info, which includes versionName; e.g.
            // versionName 1.2 shows 版本 1.2.
            activity_about_us_version_tv.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // This exception is not expected for the running app's own package; if it is thrown,
            // the version text keeps whatever the layout set.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.title_back_img:
                finish();
                break;
        }
    }
}
