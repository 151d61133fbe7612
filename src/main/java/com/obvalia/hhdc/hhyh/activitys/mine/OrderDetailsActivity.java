/*
 * Shows the details of one trip order. onCreate reads the taker_type_id and order_small_id extras,
 * binds the views, wires the back and call icons, then asks UserTripService for the order. The
 * response callback parses the "result" object into tripDetailsBean, and only then does initData
 * fill the views, so tripDetailsBean stays null until a status 200 reply arrives. taker_type_id
 * steers both steps: "3" hides the title and content blocks, "1" shows route city labels and a
 * possible coupon row, and any other value shows start and end locations with no coupon.
 */
package com.obvalia.hhdc.hhyh.activitys.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.BaseActivity;
import com.obvalia.hhdc.hhyh.business.UserTripService;
import com.obvalia.hhdc.hhyh.entitys.TripDetailsBean;
import com.obvalia.hhdc.hhyh.tools.SystemManager;
import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;
import com.obvalia.hhdc.hhyh.utils.PicUtil;
import com.obvalia.hhdc.hhyh.views.CircleImageView;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Null until the detail request returns status 200; initData and the call handler both read
     * it.
     */
    private TripDetailsBean tripDetailsBean;
    // 跳转
    private String taker_type_id;
    /**
     * Both extras are read once in initControl and passed unchanged to UserTripService.details.
     */
    private String order_small_id;
    // 控件
    private ImageView title_back_img;
    private TextView title_center_text;
    private CircleImageView civ_photo;
    private TextView tv_namePlate;
    private TextView tv_carType;
    private TextView tv_time;
    private TextView tv_Starting;
    private TextView tv_destination;
    private ImageView iv_call;
    private TextView tv_fare;
    private TextView tv_estimate;
    private LinearLayout ll_discount;
    private TextView tv_discountCost;
    private LinearLayout activity_order_details_title_ll;
    private LinearLayout activity_order_details_content_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        initControl();
        initListener();
        // The request runs last because its callback writes into the views that initControl has
        // just looked up.
        details();
    }

    // 初始化
    private void initControl(){
        // 跳转
        taker_type_id = getIntent().getStringExtra("taker_type_id");
        order_small_id = getIntent().getStringExtra("order_small_id");
        // 标题
        title_back_img = findViewById(R.id.title_back_img);
        title_back_img.setImageResource(R.mipmap.icon_return);
        title_back_img.setVisibility(View.VISIBLE);
        title_center_text = findViewById(R.id.title_center_text);
        title_center_text.setText("订单详情");
        // 控件
        civ_photo = findViewById(R.id.civ_photo);
        tv_namePlate = findViewById(R.id.tv_namePlate);
        tv_carType = findViewById(R.id.tv_carType);
        tv_time = findViewById(R.id.tv_time);
        tv_Starting = findViewById(R.id.tv_Starting);
        tv_destination = findViewById(R.id.tv_destination);
        iv_call = findViewById(R.id.iv_call);
        tv_fare = findViewById(R.id.tv_fare);
        tv_estimate = findViewById(R.id.tv_estimate);
        ll_discount = findViewById(R.id.ll_discount);
        tv_discountCost = findViewById(R.id.tv_discountCost);
        activity_order_details_title_ll = findViewById(R.id.activity_order_details_title_ll);
        activity_order_details_content_ll = findViewById(R.id.activity_order_details_content_ll);
        // Only type "3" hides the title and content blocks; every other type shows them.
        if (taker_type_id.equals("3")) {
            activity_order_details_title_ll.setVisibility(View.GONE);
            activity_order_details_content_ll.setVisibility(View.GONE);
        } else {
            activity_order_details_title_ll.setVisibility(View.VISIBLE);
            activity_order_details_content_ll.setVisibility(View.VISIBLE);
        }
    }

    // 数据展示
    private void initData(){
        PicUtil.displayImage(tripDetailsBean.getHead_img(), civ_photo);
        // Name and plate are joined with a middle dot, so a name "Wang" with plate "A123" displays
        // as "Wang·A123".
        tv_namePlate.setText(tripDetailsBean.getName() + "·" + tripDetailsBean.getCar_number());
        tv_carType.setText(tripDetailsBean.getAttribute());
        tv_time.setText(tripDetailsBean.getTimes());
        tv_fare.setText(tripDetailsBean.getPrice());
        // Type "1" uses the route city fields and may show a coupon; every other type uses the
        // start and end locations and hides the discount row.
        if (taker_type_id.equals("1")) {
            tv_Starting.setText(tripDetailsBean.getRoute_city_font1());
            tv_destination.setText(tripDetailsBean.getRoute_city_font2());
            // The coupon row appears only when the coupon is neither null nor an empty string.
            if (tripDetailsBean.getCoupon() == null || tripDetailsBean.getCoupon().equals("")) {
                ll_discount.setVisibility(View.GONE);
            } else {
                ll_discount.setVisibility(View.VISIBLE);
                tv_discountCost.setText(tripDetailsBean.getCoupon());
            }
        } else {
            tv_Starting.setText(tripDetailsBean.getStart_location());
            tv_destination.setText(tripDetailsBean.getEnd_location());
            ll_discount.setVisibility(View.GONE);
        }
        tv_estimate.setText(tripDetailsBean.getEvaluate());
    }

    // 监听
    private void initListener(){
        title_back_img.setOnClickListener(this);
        iv_call.setOnClickListener(this);
    }

    // 监听
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 退出
            case R.id.title_back_img:
                finish();
                break;
            // 呼叫
            case R.id.iv_call:
                // The number comes from tripDetailsBean, which is set only after a successful
                // detail response; until then the icon does nothing.
                if (tripDetailsBean != null) {
                    SystemManager.callPhone(OrderDetailsActivity.this, tripDetailsBean.getAccount());
                }
                break;
        }
    }

    // 订单详情
    private void details(){
        UserTripService.details(OrderDetailsActivity.this, taker_type_id, order_small_id, new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String baseEntity) {
                try {
                    JSONObject jsonObject = new JSONObject(baseEntity);
                    // Any other status leaves the bean null and the views as the layout defines
                    // them, with no message to the user.
                    if (jsonObject.optInt("status") == 200) {
                        // optString returns the "result" object as JSON text, which Gson parses
                        // again; the TypeToken gives Gson the target type.
                        tripDetailsBean = new Gson().fromJson(jsonObject.optString("result"), new TypeToken<TripDetailsBean>(){}.getType());
                        initData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A failed request is ignored, so the screen stays unfilled and the call icon stays
            // inert.
            @Override
            public void onFailure(int statusCode, Header[] headers, String baseEntity, Throwable throwable) {

            }
        });
    }

}
