/*
 * Loads the logged-in user's points and a goods list in one request, then shows the points as text
 * and each good as a row with its name and the points it needs. Tapping a row sends that good's id
 * through MemberService.exchange, and on status 200 the answer's result replaces the shown points.
 * The goods array from the first request is kept in a field so that tapped positions can be mapped
 * back to ids.
 */
package com.obvalia.hhdc.hhyh.activitys.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.BaseActivity;
import com.obvalia.hhdc.hhyh.business.MemberService;
import com.obvalia.hhdc.hhyh.dialog.IntegralRuleDialog;
import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;
import com.obvalia.hhdc.hhyh.utils.LoginUserInfoUtil;
import com.obvalia.hhdc.hhyh.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 积分兑换: the user's points, the goods to exchange them for, and the rules
public class ExchangeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String user_id;
    private JSONArray goods; // [{"id","name","integral"}]
    private ImageView title_back_img; // 返回
    private TextView title_center_text; // 标题
    private TextView activity_exchange_integral_tv; // 我的积分
    private Button activity_exchange_rule_btn; // 积分规则
    private ListView activity_exchange_lv; // 商品

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        // Read once here and used by both the load and the exchange requests.
        user_id = LoginUserInfoUtil.getLoginUserInfoBean(context).getId();
        title_center_text = findViewById(R.id.title_center_text);
        title_center_text.setText("积分兑换");
        title_back_img = findViewById(R.id.title_back_img);
        title_back_img.setVisibility(View.VISIBLE);
        activity_exchange_integral_tv = findViewById(R.id.activity_exchange_integral_tv);
        activity_exchange_rule_btn = findViewById(R.id.activity_exchange_rule_btn);
        activity_exchange_lv = findViewById(R.id.activity_exchange_lv);
        title_back_img.setOnClickListener(this);
        activity_exchange_rule_btn.setOnClickListener(this);
        activity_exchange_lv.setOnItemClickListener(this);
        integral();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.title_back_img:
                finish();
                break;
            // 积分规则
            case R.id.activity_exchange_rule_btn:
                new IntegralRuleDialog(context, R.style.MyDialog).show();
                break;
        }
    }

    private void showIntegral(String integral) {
        activity_exchange_integral_tv.setText("我的积分：" + integral);
    }

    // 积分和商品
    private void integral() {
        MemberService.integral(context, user_id, new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.optInt("status") == 200) {
                        // getJSONObject and getJSONArray throw when result or goods is missing,
                        // and the catch then leaves the screen without points or list; the
                        // optString calls fall back to empty text instead.
                        JSONObject result = jsonObject.getJSONObject("result");
                        showIntegral(result.optString("integral"));
                        // goods is assigned before the adapter is set, so any row that can be
                        // tapped already has a matching entry.
                        goods = result.getJSONArray("goods");
                        List<String> rows = new ArrayList<>();
                        for (int i = 0; i < goods.length(); i++) {
                            // For example {"name":"Cup","integral":"100"} gives the row "Cup  需
                            // 100 积分"; rows are built in array order, so row i is goods[i].
                            rows.add(goods.getJSONObject(i).optString("name") + "  需 " + goods.getJSONObject(i).optString("integral") + " 积分");
                        }
                        activity_exchange_lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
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

    // 兑换: the answer's result is the points left
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the tapped position as an index into goods, which lines up because the rows were
        // built from goods in the same order.
        MemberService.exchange(context, user_id, goods.optJSONObject(position).optString("id"), new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.optInt("status") == 200) {
                        ToastUtil.showShortToast(context, "兑换成功");
                        // Only the points text changes; the goods list is not fetched again.
                        showIntegral(jsonObject.optString("result"));
                    } else {
                        ToastUtil.showShortToast(context, jsonObject.optString("msg"));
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
