/*
 * Pays for one order. onCreate fills taker_type_id and order_small_id from a passed UserOrderBean,
 * whose price is shown at once, or else from two string extras, after which details() asks the
 * server for the price. The pay button sends the same two ids through UserCallService.pay; status
 * 200 finishes with result 110, and any other status toasts the server's msg. In both requests
 * onFailure does nothing and a JSONException is only printed, so in those cases the screen stays
 * as it is.
 */
package com.obvalia.hhdc.hhyh.activitys.intercitycarpool;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.BaseActivity;
import com.obvalia.hhdc.hhyh.business.UserCallService;
import com.obvalia.hhdc.hhyh.business.UserTripService;
import com.obvalia.hhdc.hhyh.entitys.TripDetailsBean;
import com.obvalia.hhdc.hhyh.entitys.UserOrderBean;
import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;
import com.obvalia.hhdc.hhyh.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付: takes "userOrderBean", or "taker_type_id" + "order_small_id" (then loads the order's details);
 * a successful payment returns result 110.
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener {

    private String taker_type_id;
    private String order_small_id;
    private ImageView title_back_img; // 返回
    private TextView title_center_text; // 标题
    private TextView activity_payment_price_tv; // 支付金额
    private Button activity_payment_pay_btn; // 确认支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        title_center_text = findViewById(R.id.title_center_text);
        title_center_text.setText("支付");
        title_back_img = findViewById(R.id.title_back_img);
        title_back_img.setVisibility(View.VISIBLE);
        activity_payment_price_tv = findViewById(R.id.activity_payment_price_tv);
        activity_payment_pay_btn = findViewById(R.id.activity_payment_pay_btn);
        title_back_img.setOnClickListener(this);
        activity_payment_pay_btn.setOnClickListener(this);

        // A passed bean wins: the string extras are read only when no userOrderBean came with the
        // intent.
        UserOrderBean userOrderBean = (UserOrderBean) getIntent().getSerializableExtra("userOrderBean");
        if (userOrderBean != null) {
            taker_type_id = userOrderBean.getTaker_type_id();
            order_small_id = userOrderBean.getOrder_small_id();
            // The bean already carries the price, so no request is sent on this path.
            showPrice(userOrderBean.getPrice());
        } else {
            taker_type_id = getIntent().getStringExtra("taker_type_id");
            order_small_id = getIntent().getStringExtra("order_small_id");
            details();
        }
    }

    /**
     * For example a price of "25.00" shows 支付金额：¥25.00; a null price shows the text null, as Java
     * string concatenation does.
     */
    private void showPrice(String price) {
        activity_payment_price_tv.setText("支付金额：¥" + price);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.title_back_img:
                finish();
                break;
            // 确认支付
            case R.id.activity_payment_pay_btn:
                pay();
                break;
        }
    }

    // 订单详情: only the price is shown
    private void details() {
        UserTripService.details(context, taker_type_id, order_small_id, new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Only status 200 shows a price; any other status leaves the text view as the
                    // layout set it.
                    if (jsonObject.optInt("status") == 200) {
                        // optString turns the nested result object back into JSON text, which Gson
                        // then maps onto TripDetailsBean.
                        showPrice(new Gson().fromJson(jsonObject.optString("result"), TripDetailsBean.class).getPrice());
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

    private void pay() {
        // Sends the ids set in onCreate; if neither the bean nor the extras supplied them, they
        // are null here.
        UserCallService.pay(context, taker_type_id, order_small_id, new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.optInt("status") == 200) {
                        // setResult comes before finish so the caller receives 110 along with the
                        // closing screen.
                        setResult(110);
                        finish();
                    } else {
                        // The screen stays open on a refused payment, so the user can press pay
                        // again.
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
