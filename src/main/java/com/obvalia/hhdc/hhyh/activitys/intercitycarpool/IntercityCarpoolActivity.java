/*
 * Collects an intercity carpool order on one screen and submits it to the server. Route data
 * (cities, route ids, per-seat price, route bean) arrive as intent extras in public static fields.
 * The line-swap button, the address pickers and an EventBus subscriber rewrite those fields in
 * place. onCreate fetches the server's time slots, and the two-level date/time picker is built
 * only when that request succeeds, so the reservation-time row does nothing until then. Pressing
 * the call button reads the contact and destination text, checks the required fields one by one,
 * computes the fare as price times riders and posts the order, then picks a closing dialog or
 * EventBus notifications from the response and the route's online flag.
 */
package com.obvalia.hhdc.hhyh.activitys.intercitycarpool;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.BaseActivity;
import com.obvalia.hhdc.hhyh.activitys.MapActivity;
import com.obvalia.hhdc.hhyh.activitys.calledcar.SearchAddressActivity;
import com.obvalia.hhdc.hhyh.business.UserCallService;
import com.obvalia.hhdc.hhyh.dialog.CallCarDialog;
import com.obvalia.hhdc.hhyh.dialog.LineDialog;
import com.obvalia.hhdc.hhyh.entitys.RouteBean;
import com.obvalia.hhdc.hhyh.entitys.TimeSlotBean;
import com.obvalia.hhdc.hhyh.tools.SystemManager;
import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;
import com.obvalia.hhdc.hhyh.utils.LoginUserInfoUtil;
import com.obvalia.hhdc.hhyh.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 城际拼车
 */

public class IntercityCarpoolActivity extends BaseActivity implements View.OnClickListener {
    private ImageView title_back_img;//返回
    private TextView title_center_text;//标题

    private ScrollView parentScroll;
    private RelativeLayout activity_intercity_carpool_line_rl;//选择线路
    private TextView activity_intercity_carpool_start_tv;//开始出发城市
    private TextView activity_intercity_carpool_end_tv;//结束城市
    private ImageView activity_intercity_carpool_change_iv;//线路反转
    private LinearLayout activity_intercity_carpool_address_ll;//选择地址
    private TextView activity_intercity_carpool_address_tv;//上车地址
    private TextView activity_intercity_carpool_price_tv;//钱数
    private TextView activity_intercity_carpool_zhekou_tv;//折扣

    private RadioGroup activity_intercity_carpool_model_rg;
    private RadioButton activity_intercity_carpool_pinche_rb;//拼车
    private RadioButton activity_intercity_carpool_baoche_rb;//包车
    private RadioButton activity_intercity_carpool_daihuo_rb;//带货
    private TextView activity_intercity_carpool_num_tv;//拼车人数
    private RelativeLayout activity_intercity_carpool_num_down_rl;//减
    private RelativeLayout activity_intercity_carpool_num_up_rl;//加
    private TextView activity_intercity_carpool_other_phone_tv;//联系人
    private Button activity_intercity_carpool_my_phone_tv;//联系人
    private CheckBox activity_intercity_carpool_immediate_check;//是否立即出发
    private LinearLayout activity_intercity_carpool_order_time_ll;//预约时间
    private TextView activity_intercity_carpool_order_time_tv;//预约时间
    private Button activity_intercity_carpool_ok_btn;//呼叫
    private LinearLayout activity_intercity_carpool_to_ll;//到达地址
    private TextView activity_intercity_carpool_to_tv;//到达地址

    /**
     * Pickup coordinates; 0 means not chosen, and callIntercity rejects the order while either one
     * is 0.
     */
    private double longitude;//经度
    private double latitude;//纬度
    /**
     * Pickup address text; it is sent with the order and is also searched by searchStartCiry for
     * the two city names to decide the route direction.
     */
    private String location;//地址
    /**
     * Reservation time as "yyyy-MM-dd HH:mm", built by the picker from a date and a slot start;
     * null or empty means none chosen, and ticking immediate departure clears it.
     */
    private String order_time;//时间
    private String car_mode = "1";//1拼车，2包车，3带货
    /**
     * Rider count, kept between 1 and 4 by the counter rows; charter mode forces 4. It is
     * multiplied by price for both the displayed fare and the submitted fare.
     */
    private int people_num = 1;//乘车人数
    /**
     * Sent to the server unchanged; only the immediate checkbox listener changes it.
     */
    private String is_immediate = "2";//是否立即出发1是，2否；默认否

    /**
     * Contact phone, read from the contact text view when the call button is pressed; initView
     * prefills that view with the logged-in account.
     */
    private String other;//其它电话
    /**
     * Destination text, set from the 855 address result and read again from its text view just
     * before submitting.
     */
    private String arrival_position;//目的地地址

    /**
     * Route details from the "routeBean" extra, used for the dispatch phone in goods mode, the
     * online flag after a successful call, and the tip text after a city reorder.
     */
    public static RouteBean routeBean;

    /**
     * First picker level: the dates from getDate, kept at the same indices as optionsForTime2Items
     * and the day labels in initTime, so an index must be removed from all three together.
     */
    private ArrayList<String> optionsForTime1Items = new ArrayList<String>();
    //持有二级的引用
    private ArrayList<ArrayList<String>> optionsForTime2Items = new ArrayList<ArrayList<String>>();
    //取得所有时间段
    private ArrayList<TimeSlotBean> timeSlotBeanList;

    /**
     * Today and the next two days as yyyy-MM-dd strings, filled by getDate.
     */
    private List<String> dateList;

    /**
     * Route state shared as static fields. onCreate nulls them and initView reads each one from
     * the intent, so any extra the caller leaves out stays null, or false for is_chose.
     */
    public static String start_city;
    public static String end_city;
    public static String price;
    public static String route_city_id1;
    public static String route_city_id2;
    /**
     * True once a route is known; while it is false, the swap button and both address rows only
     * show a toast.
     */
    public static boolean is_chose;
    private String tishi;


    //预约时间选择器
    private OptionsPickerView pvOptionsForTime;

    /**
     * getTimeSlot starts last, after the views exist, because its success callback builds the
     * picker that the order-time row checks for.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intercity_carpool);
        route_city_id1 = null;
        route_city_id2 = null;
        price = null;
        is_chose = false;
        start_city = null;
        end_city = null;
        initView();
        initListener();
        getTimeSlot();
    }

    private void initView() {
        // Copies the launch extras into fields, then binds and fills the views: carpool mode
        // checked, one rider, the pickup address, the logged-in account as contact, and price, tip
        // and city names as received.
        location = getIntent().getStringExtra("location");
        longitude = getIntent().getDoubleExtra("longitude", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        start_city = getIntent().getStringExtra("start_city");
        end_city = getIntent().getStringExtra("end_city");
        price = getIntent().getStringExtra("price");
        route_city_id1 = getIntent().getStringExtra("route_city_id1");
        route_city_id2 = getIntent().getStringExtra("route_city_id2");
        is_chose = getIntent().getBooleanExtra("is_chose", false);
        tishi = getIntent().getStringExtra("tishi");
        routeBean = (RouteBean) getIntent().getSerializableExtra("routeBean");

        title_center_text = findViewById(R.id.title_center_text);
        title_back_img = findViewById(R.id.title_back_img);
        title_center_text.setText("拼车");
        title_center_text.setVisibility(View.VISIBLE);
        title_back_img.setVisibility(View.VISIBLE);

        parentScroll = findViewById(R.id.parent_scroll);
        activity_intercity_carpool_line_rl = findViewById(R.id.activity_intercity_carpool_line_rl);
        activity_intercity_carpool_start_tv = findViewById(R.id.activity_intercity_carpool_start_tv);
        activity_intercity_carpool_end_tv = findViewById(R.id.activity_intercity_carpool_end_tv);
        activity_intercity_carpool_change_iv = findViewById(R.id.activity_intercity_carpool_change_iv);
        activity_intercity_carpool_address_ll = findViewById(R.id.activity_intercity_carpool_address_ll);
        activity_intercity_carpool_address_tv = findViewById(R.id.activity_intercity_carpool_address_tv);
        activity_intercity_carpool_price_tv = findViewById(R.id.activity_intercity_carpool_price_tv);
        activity_intercity_carpool_zhekou_tv = findViewById(R.id.activity_intercity_carpool_zhekou_tv);
        activity_intercity_carpool_model_rg = findViewById(R.id.activity_intercity_carpool_model_rg);
        activity_intercity_carpool_pinche_rb = findViewById(R.id.activity_intercity_carpool_pinche_rb);
        activity_intercity_carpool_baoche_rb = findViewById(R.id.activity_intercity_carpool_baoche_rb);
        activity_intercity_carpool_daihuo_rb = findViewById(R.id.activity_intercity_carpool_daihuo_rb);
        activity_intercity_carpool_num_tv = findViewById(R.id.activity_intercity_carpool_num_tv);
        activity_intercity_carpool_num_down_rl = findViewById(R.id.activity_intercity_carpool_num_down_rl);
        activity_intercity_carpool_num_up_rl = findViewById(R.id.activity_intercity_carpool_num_up_rl);
        activity_intercity_carpool_other_phone_tv = findViewById(R.id.activity_intercity_carpool_other_phone_tv);
        activity_intercity_carpool_immediate_check = findViewById(R.id.activity_intercity_carpool_immediate_check);
        activity_intercity_carpool_order_time_ll = findViewById(R.id.activity_intercity_carpool_order_time_ll);
        activity_intercity_carpool_order_time_tv = findViewById(R.id.activity_intercity_carpool_order_time_tv);
        activity_intercity_carpool_ok_btn = findViewById(R.id.activity_intercity_carpool_ok_btn);
        activity_intercity_carpool_to_ll = findViewById(R.id.activity_intercity_carpool_to_ll);
        activity_intercity_carpool_to_tv = findViewById(R.id.activity_intercity_carpool_to_tv);
        activity_intercity_carpool_my_phone_tv = findViewById(R.id.activity_intercity_carpool_my_phone_tv);

        // Carpool is checked before initListener attaches the mode listener, so no callback fires
        // here and car_mode keeps its default "1".
        activity_intercity_carpool_pinche_rb.setChecked(true);
        activity_intercity_carpool_num_tv.setText(people_num + "人");
        activity_intercity_carpool_address_tv.setText(location);
        activity_intercity_carpool_other_phone_tv.setText(LoginUserInfoUtil.getLoginUserInfoBean(context).getAccount());
        activity_intercity_carpool_price_tv.setText(price + "元");
        activity_intercity_carpool_zhekou_tv.setText("" + tishi);
        activity_intercity_carpool_start_tv.setText(start_city);
        activity_intercity_carpool_end_tv.setText(end_city);
    }

    private void initListener() {
        // Sends every clickable row to onClick; the two change listeners below keep car_mode,
        // people_num and is_immediate in step with the widgets.
        title_back_img.setOnClickListener(this);
        activity_intercity_carpool_line_rl.setOnClickListener(this);
        activity_intercity_carpool_change_iv.setOnClickListener(this);
        activity_intercity_carpool_address_ll.setOnClickListener(this);
        activity_intercity_carpool_num_down_rl.setOnClickListener(this);
        activity_intercity_carpool_num_up_rl.setOnClickListener(this);
        activity_intercity_carpool_order_time_ll.setOnClickListener(this);
        activity_intercity_carpool_ok_btn.setOnClickListener(this);
        activity_intercity_carpool_to_ll.setOnClickListener(this);
        activity_intercity_carpool_my_phone_tv.setOnClickListener(this);


        activity_intercity_carpool_model_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // Carpool turns the counters back on but leaves people_num as it was, so after
                    // charter it is still 4.
                    case R.id.activity_intercity_carpool_pinche_rb://拼车
                        car_mode = "1";
                        activity_intercity_carpool_num_down_rl.setClickable(true);
                        activity_intercity_carpool_num_up_rl.setClickable(true);

                        break;
                    // Charter fixes the party at 4 and locks the counters, so the fare shows price
                    // × 4; for example price "50" shows "200.0元". Without a price the carpool
                    // button is checked again, which re-enters this listener with the carpool id
                    // and sets car_mode back to "1".
                    case R.id.activity_intercity_carpool_baoche_rb://包车
                        if (price != null && !price.equals("")) {
                            car_mode = "2";
                            people_num = 4;
                            activity_intercity_carpool_num_tv.setText(people_num + "人");
                            activity_intercity_carpool_price_tv.setText(Double.parseDouble(price) * people_num + "元");

                            activity_intercity_carpool_num_down_rl.setClickable(false);
                            activity_intercity_carpool_num_up_rl.setClickable(false);
                        } else {
                            ToastUtil.showShortToast(context, "请选择路线");
                            activity_intercity_carpool_pinche_rb.setChecked(true);
                        }
                        break;
                    // Goods mode keeps the counters active and shows the route's dispatch number;
                    // confirming the dialog dials it through SystemManager. car_mode is set to "3"
                    // before the dialog opens, so the mode holds however the dialog closes.
                    case R.id.activity_intercity_carpool_daihuo_rb://带货
                        if (price != null && !price.equals("")) {
                            car_mode = "3";
                            activity_intercity_carpool_num_down_rl.setClickable(true);
                            activity_intercity_carpool_num_up_rl.setClickable(true);
                            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                    .setTitle("提示")
                                    .setMessage("请拨打总台电话：" + routeBean.getAdmin_tel())
                                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            SystemManager.callPhone(context, routeBean.getAdmin_tel());
                                        }
                                    });
                            builder.create().show();
                        } else {
                            ToastUtil.showShortToast(context, "请选择路线");
                            activity_intercity_carpool_pinche_rb.setChecked(true);
                        }
                        break;
                }
            }
        });

        activity_intercity_carpool_immediate_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking immediate departure clears any chosen reservation so an old time cannot
                // be sent; unticking only flips the flag and leaves order_time empty until the
                // picker is used again.
                if (isChecked) {
                    is_immediate = "1";
                    order_time = "";
                    activity_intercity_carpool_order_time_tv.setText("");
                    activity_intercity_carpool_order_time_tv.setHint("请选择预约时间");
                } else {
                    is_immediate = "2";
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 345 is the pickup search and 855 the destination search, both started from
        // onClick; only result code 110 is taken. Pickup results also replace the coordinates that
        // callIntercity checks for zero, while destination results carry only text.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 345 && resultCode == 110) {
            activity_intercity_carpool_address_tv.setText(data.getStringExtra("address"));
            location = data.getStringExtra("address");
            longitude = data.getDoubleExtra("longitude", 0);
            latitude = data.getDoubleExtra("latitude", 0);
        }
        if (requestCode == 855 && resultCode == 110) {
            activity_intercity_carpool_to_tv.setText(data.getStringExtra("address"));
            arrival_position = data.getStringExtra("address");
        }
    }

    public int compareTime(String time1Str, String time2Str) {
        // Parses both strings as "yyyy-MM-dd HH:mm" and returns 1, -1 or 0 when the first is
        // later, earlier or equal; a parse failure returns 2, which initTime treats as not passed.
        // For example, today 13:00 against today 12:00 gives 1.
        SimpleDateFormat formt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date time1 = formt.parse(time1Str);
            Date time2 = formt.parse(time2Str);
            if (time1.getTime() > time2.getTime()) {
                return 1;
            } else if (time1.getTime() < time2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 2;
    }

    private void getDate() {
        // Builds dateList as today and the next two days. Today is formatted and parsed back so
        // the Calendar starts at midnight, and the DAY_OF_YEAR additions carry over month and year
        // ends. Any exception is caught silently, leaving dateList with whatever was already
        // added.
        try {
            dateList = new ArrayList<>();
            Date date = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String today = formatter.format(date);
            Calendar c = Calendar.getInstance();
            c.setTime(formatter.parse(today));
            c.add(Calendar.DAY_OF_YEAR,1);
            String tomorrow=formatter.format(c.getTime());
            c.add(Calendar.DAY_OF_YEAR,1);
            String theDayAfterTomorrow=formatter.format(c.getTime());
            dateList.add(today);
            dateList.add(tomorrow);
            dateList.add(theDayAfterTomorrow);
        } catch (Exception e) {

        }
    }

    //初始化时间
    private void initTime() {
        // Runs from the time-slot success callback, so timeSlotBeanList is filled. Every date gets
        // its own copy of all slot start times, then today's list loses the slots that have
        // already passed.
        getDate();
        pvOptionsForTime = new OptionsPickerView<>(this);
        for (int i = 0; i < dateList.size(); i++) {
            optionsForTime1Items.add(dateList.get(i));
        }

        // Day words shown in the text view, kept at the same indices as optionsForTime1Items;
        // final because the select listener reads it.
        final List<String> timeList = new ArrayList<>();
        timeList.add("今天");
        timeList.add("明天");
        timeList.add("后天");
        for (int i = 0; i < optionsForTime1Items.size(); i++) {
            ArrayList<String> optionsForTime2Items1 = new ArrayList<>();
            for (int j = 0; j < timeSlotBeanList.size(); j++) {
                optionsForTime2Items1.add(timeSlotBeanList.get(j).getStart_time());
            }
            optionsForTime2Items.add(optionsForTime2Items1);
        }

        // 获取当前时间
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateNowStr = sdf.format(d);
        try {
            // Each slot whose start today is earlier than now removes the head of today's list,
            // which matches that slot only when the slots arrive in ascending order. When the last
            // slot has passed, today is removed from all three lists instead and tomorrow becomes
            // index 0. With slots 08:00, 12:00 and 18:00, at 13:00 today keeps only 18:00; at
            // 19:00 today is gone.
            for (int i = 0; i < timeSlotBeanList.size(); i++) {
                // 去除当天已过的时间段
                int k = compareTime(dateNowStr, dateList.get(0) + " " + timeSlotBeanList.get(i).getStart_time());
                if (k == 1) {
                    if (i == timeSlotBeanList.size() - 1) {
                        optionsForTime1Items.remove(0);
                        timeList.remove(0);
                        optionsForTime2Items.remove(0);
                    } else {
                        optionsForTime2Items.get(0).remove(0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //二级联动效果
        pvOptionsForTime.setPicker(optionsForTime1Items, optionsForTime2Items, true);
        //设置标题
        pvOptionsForTime.setTitle("请提前30分钟预约");
        //设置是否循环滚动
        pvOptionsForTime.setCyclic(false, false, false);
        //设置默认选中的项目
        pvOptionsForTime.setSelectOptions(0, 0, 0);
        //监听确定选择按钮
        pvOptionsForTime.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                //返回的分别是各级别的选中位置
                String opt1tx = optionsForTime1Items.get(options1);

                // options1 indexes both the dates and the per-date slot lists, so the slot comes
                // from the chosen day's trimmed list. The label shows the day word, as in "明天
                // 08:00", while order_time keeps tomorrow's yyyy-MM-dd date followed by " 08:00".
                String opt2tx = optionsForTime2Items.get(options1).get(options2);


                activity_intercity_carpool_order_time_tv.setText(timeList.get(options1) + " " + opt2tx);

                order_time = opt1tx + " " + opt2tx;

            }

        });
    }

    //获得所有时间段
    private void getTimeSlot() {
        // Fetches the slot list, and only a response with status 200 builds the picker. Failures
        // and other statuses leave pvOptionsForTime null, so the reservation row does nothing when
        // tapped.
        UserCallService.get_time_slot(this, new HttpResponseUrils() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int status = jsonObject.optInt("status");
                    if (status == 200) {
                        Gson gson = new Gson();
                        // Gson parses the "result" field as a list of TimeSlotBean.
                        timeSlotBeanList = gson.fromJson(jsonObject.optString("result"), new TypeToken<List<TimeSlotBean>>() {
                        }.getType());
                        initTime();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //呼叫跨城拼车
    private void callIntercity() {
        // Checks in a fixed order and stops at the first gap with a toast: both route ids, pickup
        // text, destination, pickup coordinates, price, mode, then a time unless departure is
        // immediate.
        if (route_city_id1 == null || route_city_id1.equals("")) {
            ToastUtil.showShortToast(this, "请选择线路");
            return;
        }
        if (route_city_id2 == null || route_city_id2.equals("")) {
            ToastUtil.showShortToast(this, "请选择线路");
            return;
        }
        if (location == null || location.equals("")) {
            ToastUtil.showShortToast(this, "请选择乘车地址");
            return;
        }
        if (arrival_position == null || arrival_position.equals("")) {
            ToastUtil.showShortToast(this, "请选择到达地址");
            return;
        }
        if (longitude == 0 || latitude == 0) {
            ToastUtil.showShortToast(this, "请选择乘车地址");
            return;
        }
        if (price == null || price.equals("")) {
            ToastUtil.showShortToast(this, "请选择线路");
            return;
        }
        if (car_mode == null || car_mode.equals("")) {
            ToastUtil.showShortToast(this, "请选择乘车模式");
            return;
        }
        // For an immediate ride order_time is set to empty, which the success handler later uses
        // to tell immediate calls from reservations.
        if (!activity_intercity_carpool_immediate_check.isChecked()) {
            if (order_time == null || order_time.equals("")) {
                ToastUtil.showShortToast(this, "请选择乘车时间");
                return;
            }
        } else {
            order_time = "";
        }
        String id = LoginUserInfoUtil.getLoginUserInfoBean(this).getId();
        // The fare sent is per-seat price times riders, as a double string: price "35" with 3
        // riders sends "105.0".
        double moneyNumberyuan = Double.parseDouble(price) * people_num;
        // The progress dialog is dismissed in the failure callback and in the finally block of the
        // success callback, so every response closes it.
        showProgressDialog("请稍后");
        UserCallService.call_intercity(context, id, route_city_id1, route_city_id2, location, arrival_position, longitude + "", latitude + "",
                moneyNumberyuan+"", car_mode, people_num + "", other, order_time, is_immediate, new HttpResponseUrils() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            int status = jsonObject.optInt("status");
                            if (status == 200) {
                                // A non-empty order_time means a reservation: a confirmation
                                // dialog closes the screen on confirm.
                                if (order_time != null && !order_time.equals("")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                            .setTitle("预约叫车成功")
                                            .setMessage("请保持手机联系通畅，方便客服工作人员联系")
                                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            });
                                    builder.create().show();
                                } else {
                                    //在线支付
                                    if (routeBean.getOnline().equals("1")) {
                                        MapActivity.isMark = false;
                                        MapActivity.isFrist = false;
                                        MapActivity.cnt = 0;
                                        EventBus.getDefault().post("1", "MainActivityDengDaiJieDan");
                                        EventBus.getDefault().post("tag", "MainActivitySetTimeMark");
                                        ToastUtil.showShortToast(IntercityCarpoolActivity.this, jsonObject.optString("msg"));
                                        finish();
                                    } else {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                                .setTitle("叫车成功")
                                                .setMessage("请保持手机联系通畅，方便客服工作人员联系")
                                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        finish();
                                                    }
                                                });
                                        builder.create().show();
                                    }
                                }
                            } else {
                                // Statuses other than 200 show the server's msg and keep the
                                // screen open for another try.
                                ToastUtil.showShortToast(IntercityCarpoolActivity.this, jsonObject.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            dismissProgressDialog();
                        }
                    }
                });
    }

    /**
     * Handles events tagged "searchStartCiry" and orders the route so the city that appears first
     * in the pickup address becomes the start, swapping the ids along with the names so they stay
     * paired. With start "A", end "B" and an address that mentions only "B", the route becomes B
     * to A; if both appear, the earlier one becomes the start; if neither appears, nothing
     * changes.
     */
    @Subscriber(tag = "searchStartCiry")
    public void searchStartCiry(String startCiry) {
        //根据乘车地址中出现的城市名调整起止城市
        if (location.indexOf(start_city) != -1) {
            if (location.indexOf(end_city) != -1) {
                if (location.indexOf(start_city) > location.indexOf(end_city)) {
                    String swap = start_city;
                    start_city = end_city;
                    end_city = swap;
                    String swap_route_city_id1 = route_city_id1;
                    route_city_id1 = route_city_id2;
                    route_city_id2 = swap_route_city_id1;
                }
            }
        } else if (location.indexOf(end_city) != -1) {
            String swap = start_city;
            start_city = end_city;
            end_city = swap;
            String swap_route_city_id1 = route_city_id1;
            route_city_id1 = route_city_id2;
            route_city_id2 = swap_route_city_id1;
        }
        // Shows the price and the route's tip text again, together with the cities, which may have
        // been swapped.
        activity_intercity_carpool_price_tv.setText(price + "元");
        tishi = routeBean.getTishi();
        activity_intercity_carpool_zhekou_tv.setText("" + tishi);
        activity_intercity_carpool_start_tv.setText(start_city);
        activity_intercity_carpool_end_tv.setText(end_city);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img://关闭
                finish();
                break;
            case R.id.activity_intercity_carpool_line_rl://线路
                //选择线路
                new LineDialog(this, R.style.MyDialog, activity_intercity_carpool_start_tv, activity_intercity_carpool_end_tv, activity_intercity_carpool_price_tv,
                        activity_intercity_carpool_zhekou_tv).show();
                break;
            case R.id.activity_intercity_carpool_change_iv://线路反转
                // The route ids swap together with the city names so the submitted ids match the
                // direction shown; price and both addresses stay as they are.
                if (is_chose) {
                    String swap_route_city_id = route_city_id1;
                    route_city_id1 = route_city_id2;
                    route_city_id2 = swap_route_city_id;
                    String swap = start_city;
                    start_city = end_city;
                    end_city = swap;
                    activity_intercity_carpool_start_tv.setText(start_city);
                    activity_intercity_carpool_end_tv.setText(end_city);
                } else {
                    ToastUtil.showShortToast(this, "请选择线路");
                }
                break;
            case R.id.activity_intercity_carpool_address_ll://乘车地址
                // The search gets the start city as its "city" extra, and the result returns
                // through request 345 to onActivityResult.
                if (is_chose) {
                    //选择地址
                    startActivityForResult(new Intent(this, SearchAddressActivity.class).putExtra("city", start_city), 345);
                } else {
                    ToastUtil.showShortToast(this, "请选择线路");
                }
                break;
            case R.id.activity_intercity_carpool_to_ll://去往地址
                // The search gets the end city, and the result returns through request 855.
                if (is_chose) {
                    //选择地址
                    startActivityForResult(new Intent(this, SearchAddressActivity.class).putExtra("city", end_city), 855);
                } else {
                    ToastUtil.showShortToast(this, "请选择线路");
                }
                break;
            case R.id.activity_intercity_carpool_my_phone_tv://联系人
                // CallCarDialog receives the contact text view, which the call button later reads
                // as the other phone.
                CallCarDialog callCarDialog = new CallCarDialog(context, activity_intercity_carpool_other_phone_tv);
                callCarDialog.show();
                break;
            case R.id.activity_intercity_carpool_num_down_rl://乘车人数
                // Counter changes need a price because the fare is redrawn as price × riders, and
                // the lower bound is 1; for example price "30" going from 2 to 1 riders shows
                // "30.0元".
                if (price != null && !price.equals("")) {
                    if (people_num > 1) {
                        people_num--;
                        activity_intercity_carpool_num_tv.setText(people_num + "人");
                        activity_intercity_carpool_price_tv.setText(Double.parseDouble(price) * people_num + "元");
                    } else {
                        ToastUtil.showShortToast(this, "人数不得小于1人");
                    }
                } else {
                    ToastUtil.showShortToast(this, "请选择线路");
                }
                break;
            case R.id.activity_intercity_carpool_num_up_rl://乘车人数
                // The upper bound is 4; in charter mode these rows are set not clickable, so the
                // count stays at 4.
                if (price != null && !price.equals("")) {
                    if (people_num < 4) {
                        people_num++;
                        activity_intercity_carpool_num_tv.setText(people_num + "人");
                        activity_intercity_carpool_price_tv.setText(Double.parseDouble(price) * people_num + "元");
                    } else {
                        ToastUtil.showShortToast(this, "座位已满");
                    }
                } else {
                    ToastUtil.showShortToast(this, "请选择线路");
                }
                break;
            case R.id.activity_intercity_carpool_order_time_ll://乘车时间
                // The picker opens only for reservations and only after the slots have loaded and
                // initTime has created it.
                if (!activity_intercity_carpool_immediate_check.isChecked() && pvOptionsForTime != null) {
                    pvOptionsForTime.show();
                }
                break;
            case R.id.activity_intercity_carpool_ok_btn://呼叫
                // The destination is read again from its view so callIntercity checks the text the
                // user sees.
                other = activity_intercity_carpool_other_phone_tv.getText().toString().trim();
                arrival_position = activity_intercity_carpool_to_tv.getText().toString().trim();
                //呼叫跨城拼车
                callIntercity();
                break;
        }
    }
}
