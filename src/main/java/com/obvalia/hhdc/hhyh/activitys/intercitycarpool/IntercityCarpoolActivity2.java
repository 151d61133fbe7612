/*
 * Lets a passenger book an intercity carpool seat on one line, which is seeded from intent extras
 * (cities, price, id, notice) and can later be replaced by an event-bus message. onCreate fetches
 * the time slots from the server, and only their arrival builds the date and time picker that
 * fills order_time. The seat buttons keep the count between 1 and 4 and multiply the shown price
 * by it. Submitting checks the line, both addresses and the time, posts the order, then fetches
 * the user's order, stores it and hands it to PaymentActivity before closing.
 */
package com.obvalia.hhdc.hhyh.activitys.intercitycarpool;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.BaseActivity;
import com.obvalia.hhdc.hhyh.business.UserCallService;
import com.obvalia.hhdc.hhyh.dialog.AuthenticationDialog;
import com.obvalia.hhdc.hhyh.dialog.CallCarDialog;
import com.obvalia.hhdc.hhyh.dialog.LineDialog3;
import com.obvalia.hhdc.hhyh.entitys.BanCheLineBean;
import com.obvalia.hhdc.hhyh.entitys.TimeSlotBean;
import com.obvalia.hhdc.hhyh.entitys.UserOrderBean;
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
import org.simple.eventbus.Subscriber;

public class IntercityCarpoolActivity2 extends BaseActivity implements View.OnClickListener{

    private TextView title_center_text;
    private ImageView title_back_img;
    private RelativeLayout activity_intercity_carpool_line_rl, activity_intercity_carpool_num_down_rl, activity_intercity_carpool_num_up_rl;
    /**
     * The current line's cities and price. price is a decimal string that is parsed again on every
     * seat change and on submit.
     */
    public String start_city, end_city, price;
    private TextView activity_intercity_carpool_start_tv, activity_intercity_carpool_end_tv, activity_intercity_carpool_num_tv, activity_intercity_carpool_other_phone_tv, activity_intercity_carpool_to_tv;
    private Button activity_intercity_carpool_ok_btn, activity_intercity_carpool_my_phone_tv;
    private TextView activity_intercity_carpool_order_time_tv, activity_intercity_carpool_price_tv, activity_intercity_carpool_address_tv, activity_intercity_carpool_zhekou_tv;
    private LinearLayout activity_intercity_carpool_order_time_ll, activity_intercity_carpool_to_ll, activity_intercity_carpool_address_ll;
    private ImageView activity_intercity_carpool_change_iv;
    private CheckBox activity_intercity_carpool_immediate_check;

    /**
     * order_time holds "yyyy-MM-dd HH:mm" once a picker entry is chosen. It is empty while
     * immediate departure is ticked, and null before any choice.
     */
    private String car_mode = "1", order_time;
    /**
     * The seat count. The buttons keep it within 1..4, and a newly received line resets it to 1.
     */
    private int people_num = 1;
    /**
     * The contact phone sent with the order. It is read from the other-phone label only when the
     * confirm button is tapped.
     */
    private String other = "";
    /**
     * The line id sent with the order. callIntercity refuses to submit while it is null or empty.
     */
    private String id;

    /**
     * These two lists run in parallel: entry i of the first is a yyyy-MM-dd date, and entry i of
     * the second is the list of start times offered on that date.
     */
    private ArrayList<String> optionsForTime1Items = new ArrayList<String>();
    private ArrayList<ArrayList<String>> optionsForTime2Items = new ArrayList<ArrayList<String>>();

    private OptionsPickerView pvOptionsForTime;
    private List<String> dateList;
    private IntercityCarpoolActivity2 context;
    /**
     * The server's time slots. Each slot's start time is used for every offered day.
     */
    private ArrayList<TimeSlotBean> timeSlotBeanList;
    /**
     * is_immediate is "1" while the immediate box is ticked and "2" otherwise. tishi is the line's
     * notice text shown in the discount label.
     */
    private String is_immediate = "2", tishi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intercity_carpool2);
        // context must be set before initView, because initView passes it to LoginUserInfoUtil to
        // seed the contact phone.
        context = this;
        initView();
        initListener();
        // The slot request is last so the views exist when its callback builds the picker.
        getTimeSlot();
    }

    private void initView() {
        start_city = getIntent().getStringExtra("start_city");
        end_city = getIntent().getStringExtra("end_city");
        price = getIntent().getStringExtra("price");
        id = getIntent().getStringExtra("id");
        tishi = getIntent().getStringExtra("tishi");
        title_center_text = findViewById(R.id.title_center_text);
        title_back_img = findViewById(R.id.title_back_img);
        title_center_text.setText("拼车");
        activity_intercity_carpool_line_rl = findViewById(R.id.activity_intercity_carpool_line_rl);
        activity_intercity_carpool_start_tv = findViewById(R.id.activity_intercity_carpool_start_tv);
        activity_intercity_carpool_end_tv = findViewById(R.id.activity_intercity_carpool_end_tv);
        activity_intercity_carpool_change_iv = findViewById(R.id.activity_intercity_carpool_change_iv);
        activity_intercity_carpool_address_ll = findViewById(R.id.activity_intercity_carpool_address_ll);
        activity_intercity_carpool_address_tv = findViewById(R.id.activity_intercity_carpool_address_tv);
        activity_intercity_carpool_price_tv = findViewById(R.id.activity_intercity_carpool_price_tv);
        activity_intercity_carpool_zhekou_tv = findViewById(R.id.activity_intercity_carpool_zhekou_tv);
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
        activity_intercity_carpool_num_tv.setText(people_num + "人");
        // The contact defaults to the logged-in account. CallCarDialog is handed this same
        // TextView, and submit reads whatever text it ends up holding.
        activity_intercity_carpool_other_phone_tv.setText(LoginUserInfoUtil.getLoginUserInfoBean(context).getAccount());
        activity_intercity_carpool_price_tv.setText(price + "元");
        activity_intercity_carpool_zhekou_tv.setText("" + tishi);
        activity_intercity_carpool_start_tv.setText(start_city);
        activity_intercity_carpool_end_tv.setText(end_city);
    }

    private void initListener() {
        title_back_img.setOnClickListener(this);
        activity_intercity_carpool_end_tv.setOnClickListener(this);
        activity_intercity_carpool_start_tv.setOnClickListener(this);
        activity_intercity_carpool_line_rl.setOnClickListener(this);
        activity_intercity_carpool_change_iv.setOnClickListener(this);
        activity_intercity_carpool_address_ll.setOnClickListener(this);
        activity_intercity_carpool_num_down_rl.setOnClickListener(this);
        activity_intercity_carpool_num_up_rl.setOnClickListener(this);
        activity_intercity_carpool_order_time_ll.setOnClickListener(this);
        activity_intercity_carpool_ok_btn.setOnClickListener(this);
        activity_intercity_carpool_to_ll.setOnClickListener(this);
        activity_intercity_carpool_my_phone_tv.setOnClickListener(this);
        activity_intercity_carpool_immediate_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking the box clears the displayed time and order_time, so unticking it asks
                // for a time again. callIntercity sends an empty order_time in its place.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.activity_intercity_carpool_line_rl:
            case R.id.activity_intercity_carpool_start_tv:
            case R.id.activity_intercity_carpool_end_tv:
                // The line row and both city labels all open the same dialog.
                new LineDialog3(this, R.style.MyDialog, 2).show();
                break;
            case R.id.activity_intercity_carpool_num_down_rl:

                // Seat changes need a price, so they are refused until a line is known.
                if (TextUtils.isEmpty(price)) {
                    ToastUtil.showShortToast(this, "请选择线路");
                } else {
                    if (people_num > 1) {
                        people_num--;
                        activity_intercity_carpool_num_tv.setText(people_num + "人");
                        // The shown total is the unit price times the seats, e.g. price "35" with
                        // 3 seats gives 35.0 * 3 and shows "105.0元".
                        activity_intercity_carpool_price_tv.setText(Double.parseDouble(price) * people_num + "元");
                    } else {
                        ToastUtil.showShortToast(this, "人数不得小于1人");
                    }
                }
                break;
            case R.id.activity_intercity_carpool_num_up_rl:

                if (TextUtils.isEmpty(price)) {
                    ToastUtil.showShortToast(this, "请选择线路");
                } else {
                    // Four seats is the upper limit, so a fifth tap shows the seats-full toast.
                    if (people_num < 4) {
                        people_num++;
                        activity_intercity_carpool_num_tv.setText(people_num + "人");
                        activity_intercity_carpool_price_tv.setText(Double.parseDouble(price) * people_num + "元");
                    } else {
                        ToastUtil.showShortToast(this, "座位已满");
                    }
                }
                break;
            case R.id.activity_intercity_carpool_order_time_ll:
                // While immediate is ticked, or before the time slots came in, the time picker is
                // not opened.
                if (!activity_intercity_carpool_immediate_check.isChecked() && pvOptionsForTime != null) {
                    pvOptionsForTime.show();
                }
                break;
            case R.id.activity_intercity_carpool_address_ll:
                // The address dialogs are gated on start_city, not on id. Each gets the line id
                // and the TextView that callIntercity later reads the address from.
                if (!TextUtils.isEmpty(start_city)) {
                    new AuthenticationDialog(this, R.style.MyDialog, 1, id, activity_intercity_carpool_address_tv).show();
                } else {
                    ToastUtil.showShortToast(this, "请选择线路");
                }
                break;
            case R.id.activity_intercity_carpool_to_ll:
                if (!TextUtils.isEmpty(start_city)) {
                    new AuthenticationDialog(this, R.style.MyDialog, 2, id, activity_intercity_carpool_to_tv).show();
                } else {
                    ToastUtil.showShortToast(this, "请选择线路");
                }
                break;
            case R.id.activity_intercity_carpool_change_iv:
                // This swaps only the two city names and their labels. id and price stay as they
                // were.
                if (!TextUtils.isEmpty(start_city)) {
                    String city = start_city;
                    start_city = end_city;
                    end_city = city;

                    activity_intercity_carpool_start_tv.setText(start_city);
                    activity_intercity_carpool_end_tv.setText(end_city);
                } else {
                    ToastUtil.showShortToast(this, "请选择线路");
                }
                break;
            case R.id.activity_intercity_carpool_ok_btn:
                // The contact is captured here, just before the request, so edits made through
                // CallCarDialog are included.
                other = activity_intercity_carpool_other_phone_tv.getText().toString().trim();
                callIntercity();
                break;
            case R.id.activity_intercity_carpool_my_phone_tv:
                new CallCarDialog(context, activity_intercity_carpool_other_phone_tv).show();
                break;
        }
    }

    /**
     * 比较时间
     *
     * @param time1 第一个时间
     * @param time2 第二个时间
     * @return 第一个时间在第二个时间之后，返回1；反之，返回－1；若时间相等，则返回0；解析失败返回2。
     */
    public int compareTime(String time1, String time2) {
        // Times are compared to the minute. A parse failure returns 2, so a caller that tests for
        // 1 treats an unparsable time as not later.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date1 = null;
        try {
            date1 = formatter.parse(time1);
            Date date2 = formatter.parse(time2);
            if (date1.getTime() > date2.getTime()) {
                return 1;
            } else if (date1.getTime() < date2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 2;
    }

    /**
     * 日期集合
     */
    private void getDate() {
        // Any exception is swallowed, which can leave dateList with fewer than three days.
        try {
            dateList = new ArrayList<>();
            Date date = new Date();
            SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyy-MM-dd");/*设置日期格式*/

            String day1 = bartDateFormat.format(date);
            Calendar cd = Calendar.getInstance();
            // Parsing the formatted day back sets the calendar to midnight, so each add moves a
            // whole day, and a month's last day rolls into the next month.
            cd.setTime(bartDateFormat.parse(day1));
            cd.add(Calendar.DATE, 1);
            String day2 = bartDateFormat.format(cd.getTime());
            cd.add(Calendar.DATE, 1);
            String day3 = bartDateFormat.format(cd.getTime());
            dateList.add(day1);
            dateList.add(day2);
            dateList.add(day3);
        } catch (Exception e) {

        }

    }

    /**
     * 初始化时间选择器
     */
    private void initTime() {
        // This runs only after the time slots have loaded, because every day's child list is
        // copied from timeSlotBeanList. Until then pvOptionsForTime stays null and a tap on the
        // time row does nothing.
        getDate();
        pvOptionsForTime = new OptionsPickerView(this);
        for (int i = 0; i < dateList.size(); i++) {
            optionsForTime1Items.add(dateList.get(i));
        }

        // These are display labels for today, tomorrow and the day after. They are shifted
        // together with optionsForTime1Items so a label index always matches its date.
        final List<String> timeList = new ArrayList<>();
        timeList.add("今天");
        timeList.add("明天");
        timeList.add("后天");
        // Every day first gets its own full copy of all slot start times. Today's copy is trimmed
        // below.
        for (int i = 0; i < optionsForTime1Items.size(); i++) {
            ArrayList<String> timeChild = new ArrayList<>();
            for (int j = 0; j < timeSlotBeanList.size(); j++) {
                timeChild.add(timeSlotBeanList.get(j).getStart_time());
            }

            optionsForTime2Items.add(timeChild);
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String dateStr = sdf.format(new Date());
            // For each slot whose start on today is already past, today's first remaining time is
            // dropped, and on the last slot all of today is dropped. For example, with slots
            // 08:00, 12:00 and 18:00 at 13:00, the first two passes remove 08:00 and then 12:00,
            // leaving 18:00. At 19:00 the third pass removes today's date, label and list
            // entirely, so tomorrow becomes index 0.
            for (int j = 0; j < timeSlotBeanList.size(); j++) {
                if (compareTime(dateStr, dateList.get(0) + " " + timeSlotBeanList.get(j).getStart_time()) == 1) {
                    if (j == timeSlotBeanList.size() - 1) {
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


        // Passing true links the two wheels, so the second wheel shows the time list of the date
        // chosen in the first.
        pvOptionsForTime.setPicker(optionsForTime1Items, optionsForTime2Items, true);
        pvOptionsForTime.setTitle("请提前30分钟预约");
        pvOptionsForTime.setCyclic(false, false, false);
        //设置默认选中的三级项目
        pvOptionsForTime.setSelectOptions(0, 0, 0);
        //监听确定选择按钮
        pvOptionsForTime.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                String tx = optionsForTime1Items.get(options1);
                String time = optionsForTime2Items.get(options1).get(option2);
                // The label shows the relative day name, e.g. "今天 18:00", while order_time keeps
                // the full date, e.g. "yyyy-MM-dd 18:00", for the request.
                String tvaue = timeList.get(options1) + " " + time;
                activity_intercity_carpool_order_time_tv.setText(tvaue);
                order_time = tx + " " + time;
            }
        });
    }

    /**
     * 请求班次时间
     */
    private void getTimeSlot() {
        // Only a status of 200 builds the picker. On failure, a non-200 status or bad JSON,
        // pvOptionsForTime stays null and the time row does nothing.
        UserCallService.get_time_slot(this, new HttpResponseUrils() {
            @Override
            public void onSuccess(int httpCode, Header[] headers, String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    int status = json.optInt("status");
                    if (status == 200) {
                        // The "result" field is parsed as a JSON array of TimeSlotBean, and
                        // initTime reads it straight away.
                        timeSlotBeanList = new Gson().fromJson(json.optString("result"), new TypeToken<List<TimeSlotBean>>() {
                        }.getType());
                        initTime();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int httpCode, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * 提交预约拼车申请
     */
    private void callIntercity() {
        // The checks run in a fixed order (line, pick-up address, drop-off address, time), and the
        // first failure shows its toast and stops.
        if (id == null || id.equals("")) {
            ToastUtil.showShortToast(this, "请选择线路");
            return;
        }

        String start = activity_intercity_carpool_address_tv.getText().toString();
        String end = activity_intercity_carpool_to_tv.getText().toString();
        // "请选择" is the address labels' unselected text, so its presence means no address was
        // picked.
        if (start == null || start.equals("请选择")) {
            ToastUtil.showShortToast(this, "请选择乘车地址");
            return;
        }

        if (end == null || end.equals("请选择")) {
            ToastUtil.showShortToast(this, "请选择乘车地址");
            return;
        }

        // A scheduled ride needs a picked time. An immediate one sends an empty order_time.
        if (!activity_intercity_carpool_immediate_check.isChecked()) {
            if (order_time == null || order_time.equals("")) {
                ToastUtil.showShortToast(this, "请选择乘车时间");
                return;
            }
        } else {
            order_time = "";
        }

        // The user id comes from the stored login info, and people_num is sent as a string.
        String uid = LoginUserInfoUtil.getLoginUserInfoBean(this).getId();
        double price_ = Double.parseDouble(price);
        showProgressDialog("请稍后");
        // The progress dialog stays up until this callback ends, whether it succeeds or fails.
        UserCallService.callBus(context, uid, id, start, end, people_num + "", other, order_time, new HttpResponseUrils() {
            @Override
            public void onSuccess(int httpCode, Header[] headers, String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    int status = json.optInt("status");
                    // A 200 status only confirms the order was placed. The order details come from
                    // a second request, and any other status shows the server's msg.
                    if (status == 200) {
                        getUserOrder();
                    } else {
                        ToastUtil.showShortToast(context, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // This runs after getUserOrder has started its request, so the dialog closes
                    // while that fetch is still pending.
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(int httpCode, Header[] headers, String s, Throwable throwable) {
                // A failed request only closes the progress dialog, leaving the form as it was for
                // another try.
                dismissProgressDialog();
            }
        });
    }

    /**
     * 获取订单信息
     */
    private void getUserOrder() {
        // This is reached only after a successful booking. It fetches the logged-in user's current
        // order by user id.
        UserCallService.get_user_order(this, LoginUserInfoUtil.getLoginUserInfoBean(this).getId(), new HttpResponseUrils() {
            @Override
            public void onSuccess(int httpCode, Header[] headers, String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    int status = json.optInt("status");
                    if (status == 200) {
                        UserOrderBean userOrderBean = new Gson().fromJson(json.optString("result"), new TypeToken<UserOrderBean>() {
                        }.getType());
                        // The order is saved in login storage before PaymentActivity opens.
                        // finish() removes this screen so Back does not return to the filled-in
                        // form.
                        LoginUserInfoUtil.setLoginUserOrderBean(context, userOrderBean);
                        startActivity(new Intent(context, PaymentActivity.class).putExtra("userOrderBean", userOrderBean));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int httpCode, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * Receives a line as JSON posted under this tag and replaces the line this screen works with.
     */
    @Subscriber(tag = "searchStartCiry11")
    public void searchStartCiry(String json) {
        BanCheLineBean banCheLineBean = new Gson().fromJson(json, BanCheLineBean.class);
        start_city = banCheLineBean.getStart_location();//起点
        end_city = banCheLineBean.getEnd_location();//终点
        // A new line starts again at one seat, so the shown price is the single-seat price from
        // the bean.
        people_num = 1;
        id = banCheLineBean.getId();
        price = banCheLineBean.getPrice();
        activity_intercity_carpool_num_tv.setText(people_num + "人");
        activity_intercity_carpool_price_tv.setText(banCheLineBean.getPrice() + "元");
        activity_intercity_carpool_zhekou_tv.setText("" + banCheLineBean.getTishi());
        activity_intercity_carpool_start_tv.setText(start_city);
        activity_intercity_carpool_end_tv.setText(end_city);
    }
}
