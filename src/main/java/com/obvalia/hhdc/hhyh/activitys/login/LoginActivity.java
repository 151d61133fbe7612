/*
 * Launcher screen. A saved login with an id goes straight to MainActivity; otherwise a form takes
 * account and password, checks that neither is blank, and sends them to PublicUserService.login.
 * On status 200 the result is parsed into a UserBean and stored through LoginUserInfoUtil, so
 * later launches skip the form, and MainActivity opens; any other status toasts the server's msg.
 * toMain finishes this screen, so Back from MainActivity does not come back here.
 */
package com.obvalia.hhdc.hhyh.activitys.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.BaseActivity;
import com.obvalia.hhdc.hhyh.activitys.MainActivity;
import com.obvalia.hhdc.hhyh.business.PublicUserService;
import com.obvalia.hhdc.hhyh.entitys.UserBean;
import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;
import com.obvalia.hhdc.hhyh.utils.LoginUserInfoUtil;
import com.obvalia.hhdc.hhyh.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

// 登录 (the launcher)
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView title_back_img; // 返回
    private TextView title_center_text; // 标题
    private EditText activity_login_account_et; // 账号
    private EditText activity_login_password_et; // 密码
    private Button activity_login_btn; // 登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored user with an id skips the form (logout stores a UserBean without one).
        String id = LoginUserInfoUtil.getLoginUserInfoBean(this).getId();
        // Null and "" both lead to the form; an id made only of spaces is not equal to "" and so
        // skips it.
        if (id != null && !id.equals("")) {
            toMain();
            // Returning before setContentView leaves this screen without a layout, which does not
            // matter because toMain has already finished it.
            return;
        }
        setContentView(R.layout.activity_login);
        initView();
    }

    // 初始化控件
    private void initView() {
        title_center_text = findViewById(R.id.title_center_text);
        title_center_text.setText("登录");
        title_back_img = findViewById(R.id.title_back_img);
        // Hidden because there is no earlier screen to go back to.
        title_back_img.setVisibility(View.GONE);
        activity_login_account_et = findViewById(R.id.activity_login_account_et);
        activity_login_password_et = findViewById(R.id.activity_login_password_et);
        activity_login_btn = findViewById(R.id.activity_login_btn);
        activity_login_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 登录
            case R.id.activity_login_btn:
                // Both values are trimmed, so input made only of spaces counts as empty, and the
                // trimmed text is what gets sent.
                String account = activity_login_account_et.getText().toString().trim();
                String password = activity_login_password_et.getText().toString().trim();
                // The account is checked first, so with both fields empty only 请输入账号 is shown.
                if (account.equals("")) {
                    ToastUtil.showShortToast(context, "请输入账号");
                } else if (password.equals("")) {
                    ToastUtil.showShortToast(context, "请输入密码");
                } else {
                    login(account, password);
                }
                break;
        }
    }

    private void login(String account, String password) {
        PublicUserService.login(context, account, password, new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.optInt("status") == 200) {
                        UserBean userBean = new Gson().fromJson(jsonObject.optString("result"), UserBean.class);
                        // Stored before toMain, so MainActivity and every later launch through
                        // onCreate read the new user.
                        LoginUserInfoUtil.setLoginUserInfoBean(context, userBean);
                        toMain();
                    } else {
                        ToastUtil.showShortToast(context, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure shows nothing and leaves the form as it was.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * finish after startActivity removes the login screen from the back stack.
     */
    private void toMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
