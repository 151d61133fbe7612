/*
 * Fetches the logged-in user's messages once in onCreate and lists each one as title, content and
 * time on three lines, with 暂无消息 when there are none. After any answer that parses as JSON,
 * whatever its status, it posts an empty string under the tag MainActivityUnreadNum on the default
 * EventBus.
 */
package com.obvalia.hhdc.hhyh.activitys.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.BaseActivity;
import com.obvalia.hhdc.hhyh.business.MessageService;
import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;
import com.obvalia.hhdc.hhyh.utils.LoginUserInfoUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

// 消息: the user's messages; loading them marks them read, so the home and map screens refresh their icon
public class MessageInterfaceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView title_back_img; // 返回
    private TextView title_center_text; // 标题
    private ListView activity_list_lv; // 消息
    private TextView activity_list_empty_tv; // 暂无消息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        title_center_text = findViewById(R.id.title_center_text);
        title_center_text.setText("消息");
        title_back_img = findViewById(R.id.title_back_img);
        title_back_img.setVisibility(View.VISIBLE);
        title_back_img.setOnClickListener(this);
        activity_list_lv = findViewById(R.id.activity_list_lv);
        activity_list_empty_tv = findViewById(R.id.activity_list_empty_tv);
        activity_list_empty_tv.setText("暂无消息");
        lists();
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

    private void lists() {
        MessageService.lists(context, LoginUserInfoUtil.getLoginUserInfoBean(context).getId(), new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    List<String> rows = new ArrayList<>();
                    // A non-200 status and a missing result array both give null, which the loop
                    // guard turns into zero rows rather than an error.
                    JSONArray result = jsonObject.optInt("status") == 200 ? jsonObject.optJSONArray("result") : null;
                    for (int i = 0; result != null && i < result.length(); i++) {
                        JSONObject message = result.getJSONObject(i);
                        // For example title A, content B and time T give one row that reads A, B
                        // and T on separate lines.
                        rows.add(message.optString("title") + "\n" + message.optString("content") + "\n" + message.optString("time"));
                    }
                    // An adapter is set even when there are no rows, so an empty answer shows the
                    // empty text instead of a blank list.
                    activity_list_lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
                    // Set only after an answer is parsed, so 暂无消息 does not appear while the
                    // request is still pending.
                    activity_list_lv.setEmptyView(activity_list_empty_tv);
                    // The messages are read now: MainActivity and MapActivity ask unread_num again.
                    EventBus.getDefault().post("", "MainActivityUnreadNum");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure no adapter or empty view is set, and no event is posted.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }
}
