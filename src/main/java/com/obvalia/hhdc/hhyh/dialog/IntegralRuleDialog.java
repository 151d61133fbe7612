/*
 * Dialog that, right after its layout is set, requests the points rule text from MemberService and
 * shows it in a single TextView.
 */
package com.obvalia.hhdc.hhyh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.business.MemberService;
import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分规则对话框
 */

public class IntegralRuleDialog extends Dialog {
    private Context mContext;
    private TextView dialog_integral_rule_content;

    public IntegralRuleDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_integral_rule);
        initView();
        // integralRule runs after initView so the content view exists by the time the response
        // callback sets its text.
        integralRule();
    }

    private void initView() {
        dialog_integral_rule_content = findViewById(R.id.dialog_integral_rule_content);
    }

    private void integralRule() {
        MemberService.integral_rule(mContext, new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Only a body status of 200 updates the text; other statuses and failed
                    // requests leave the layout's own text in place.
                    if (jsonObject.optInt("status") == 200) {
                        // optString returns an empty string when result is missing, which would
                        // blank the content.
                        String result = jsonObject.optString("result");
                        dialog_integral_rule_content.setText(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

}
