/*
 * Settings screen with back, feedback, about-us and logout entries, each dispatched through one
 * onClick. Logout overwrites the stored login user with a new UserBean, closes the main and map
 * screens and this one, then opens the login screen. Feedback and about-us start their own screens
 * on top of this one.
 */
package com.obvalia.hhdc.hhyh.activitys.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.BaseActivity;
import com.obvalia.hhdc.hhyh.activitys.MainActivity;
import com.obvalia.hhdc.hhyh.activitys.MapActivity;
import com.obvalia.hhdc.hhyh.activitys.login.LoginActivity;
import com.obvalia.hhdc.hhyh.entitys.UserBean;
import com.obvalia.hhdc.hhyh.utils.LoginUserInfoUtil;

// 设置
public class SetActivity extends BaseActivity implements View.OnClickListener{

    private ImageView title_back_img; // 返回
    private TextView title_center_text; // 标题
    private RelativeLayout activity_set_feedback_rl; // 意见反馈
    private RelativeLayout activity_set_about_us_rl; // 关于我们
    private Button activity_set_logout_btn; // 退出登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        initView();
        initListener();
    }

    // 初始化控件
    private void initView(){
        title_center_text = findViewById(R.id.title_center_text);
        title_center_text.setText("设置");
        title_back_img = findViewById(R.id.title_back_img);
        title_back_img.setVisibility(View.VISIBLE);
        activity_set_feedback_rl = findViewById(R.id.activity_set_feedback_rl);
        activity_set_about_us_rl = findViewById(R.id.activity_set_about_us_rl);
        activity_set_logout_btn = findViewById(R.id.activity_set_logout_btn);
    }

    // 设置监听
    private void initListener(){
        title_back_img.setOnClickListener(this);
        activity_set_logout_btn.setOnClickListener(this);
        activity_set_feedback_rl.setOnClickListener(this);
        activity_set_about_us_rl.setOnClickListener(this);
    }

    // 监听
    @Override
    public void onClick(View v) {
        // Each view registered in initListener has its own case, matched by view id.
        switch (v.getId()){
            // 返回
            case R.id.title_back_img:
                finish();
                break;
            // 退出登录
            case R.id.activity_set_logout_btn:
                // The saved profile is replaced by a newly constructed UserBean rather than
                // removed, so later reads of the login user still get an object.
                LoginUserInfoUtil.setLoginUserInfoBean(SetActivity.this, new UserBean());
                // The home and map screens are closed through their static instances, and then
                // this screen closes. The login screen then starts with none of them left behind it.
                MainActivity.getInstance().finish();
                MapActivity.getInstance().finish();
                finish();
                // finish only marks this screen to close, so the code after it still runs and the
                // login screen is started from this context.
                startActivity(new Intent(SetActivity.this, LoginActivity.class));
                break;
            // 意见反馈
            case R.id.activity_set_feedback_rl:
                // Feedback and about-us open above this screen, so pressing back from them returns
                // here.
                startActivity(new Intent(SetActivity.this, FeedbackActivity.class));
                break;
            // 关于我们
            case R.id.activity_set_about_us_rl:
                startActivity(new Intent(SetActivity.this, AboutUsActivity.class));
                break;
        }
    }

}
