/*
 * Takes a feedback text, rejects it when it is blank after trimming, and posts it with the
 * logged-in user's id through MemberService.feedback. Status 200 toasts 提交成功 and closes the
 * screen; any other status toasts the server's msg.
 */
package com.obvalia.hhdc.hhyh.activitys.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.BaseActivity;
import com.obvalia.hhdc.hhyh.business.MemberService;
import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;
import com.obvalia.hhdc.hhyh.utils.LoginUserInfoUtil;
import com.obvalia.hhdc.hhyh.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

// 意见反馈
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private ImageView title_back_img; // 返回
    private TextView title_center_text; // 标题
    private EditText activity_feedback_content_et; // 反馈内容
    private Button activity_feedback_submit_btn; // 提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        title_center_text = findViewById(R.id.title_center_text);
        title_center_text.setText("意见反馈");
        title_back_img = findViewById(R.id.title_back_img);
        title_back_img.setVisibility(View.VISIBLE);
        activity_feedback_content_et = findViewById(R.id.activity_feedback_content_et);
        activity_feedback_submit_btn = findViewById(R.id.activity_feedback_submit_btn);
        title_back_img.setOnClickListener(this);
        activity_feedback_submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.title_back_img:
                finish();
                break;
            // 提交
            case R.id.activity_feedback_submit_btn:
                // The trimmed text is what gets sent, e.g. "  hi  " is sent as "hi".
                String content = activity_feedback_content_et.getText().toString().trim();
                if (content.equals("")) {
                    ToastUtil.showShortToast(context, "请输入反馈内容");
                } else {
                    feedback(content);
                }
                break;
        }
    }

    private void feedback(String content) {
        // The user id is read from the stored login at send time rather than kept in a field.
        MemberService.feedback(context, LoginUserInfoUtil.getLoginUserInfoBean(context).getId(), content, new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.optInt("status") == 200) {
                        ToastUtil.showShortToast(context, "提交成功");
                        // finish runs only on success, so after a refused submit the typed text is
                        // still there to send again.
                        finish();
                    } else {
                        ToastUtil.showShortToast(context, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure shows nothing and leaves the screen and its text as they were.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }
}
