/*
 * Runs the main booking screen: a side drawer of account links, four service tabs, a row of three
 * vehicle types for two of those services, start and end address fields, and a call button.
 * onCreate finds the views, restores the static service choice, starts location updates, and fires
 * server requests. Their callbacks fill the per-service info list, the current order, the unread
 * badge and a banner link. Location fixes and address picks set the static start and end points,
 * and setP then runs a driving-route search whose callback turns the distance into a price
 * estimate kept in jiage. The call button picks a flow from the service index and either opens a
 * dialog or posts a request carrying that estimate.
 */
package com.obvalia.hhdc.hhyh.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.calledcar.SearchAddressActivity;
import com.obvalia.hhdc.hhyh.activitys.mine.ExchangeActivity;
import com.obvalia.hhdc.hhyh.activitys.mine.MessageInterfaceActivity;
import com.obvalia.hhdc.hhyh.activitys.mine.MyCouponActivity;
import com.obvalia.hhdc.hhyh.activitys.mine.MyOrderActivity;
import com.obvalia.hhdc.hhyh.activitys.mine.PersonalDataActivity;
import com.obvalia.hhdc.hhyh.activitys.mine.SetActivity;
import com.obvalia.hhdc.hhyh.business.MemberService;
import com.obvalia.hhdc.hhyh.business.MessageService;
import com.obvalia.hhdc.hhyh.business.UserCallService;
import com.obvalia.hhdc.hhyh.dialog.LineDialog2;
import com.obvalia.hhdc.hhyh.dialog.LineDialog3;
import com.obvalia.hhdc.hhyh.dialog.TelephoneDialog;
import com.obvalia.hhdc.hhyh.entitys.UserCallInfo;
import com.obvalia.hhdc.hhyh.entitys.UserOrderBean;
import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;
import com.obvalia.hhdc.hhyh.utils.LoginUserInfoUtil;
import com.obvalia.hhdc.hhyh.utils.PicUtil;
import com.obvalia.hhdc.hhyh.utils.ToastUtil;
import com.obvalia.hhdc.hhyh.views.CircleImageView;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * Every clickable view registers this activity as its listener, so onClick dispatches on the view
 * id.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout drawer;

    private ImageView drawerimg;

    private CircleImageView iv_myPortrait;

    private LinearLayout ll_userCenter;

    private TextView tv_myName;

    private TextView tv_myPhone;

    private LinearLayout ll_myOrder;

    private LinearLayout ll_discount;

    private LinearLayout ll_callMe;

    private LinearLayout ll_creditsExchange;

    private LinearLayout ll_set;

    private CircleImageView title_back_img;

    private ImageView title_right_im;

    private ImageView activity_main_call;

    private TextView tab_11;

    private TextView tab_12;

    private TextView tab_13;

    private TextView tab_14;

    private ImageView tab_21;

    private ImageView tab_22;

    private ImageView tab_23;

    private ImageView tab_24;

    /**
     * Row holding the three vehicle-type tabs and the price line; setMoShi shows it only for
     * services 2 and 4.
     */
    private LinearLayout ll4;

    /**
     * Shows the styled distance-and-price estimate built in the route callback; setP shows it only
     * when both address fields hold text.
     */
    private TextView ll4_price;

    private TextView tab1_11;

    private TextView tab1_12;

    private TextView tab1_13;

    private ImageView tab1_21;

    private ImageView tab1_22;

    private ImageView tab1_23;

    private ImageView jiaoche;

    private TextView activity_main_start_tv;

    private TextView activity_main_end_tv;

    private RelativeLayout rl5;

    private RelativeLayout rl6;

    /**
     * Route search created in onCreate and destroyed in onDestroy; setP re-attaches listener
     * before each driving search.
     */
    private RoutePlanSearch mSearch;

    private String resultURL;

    /**
     * Both instance and context point at the most recently created activity; context serves
     * toasts, dialogs and server calls made from callbacks, and getInstance returns instance.
     */
    private static MainActivity instance;

    private static MainActivity context;

    /**
     * These are static, so the selected service and car type outlive this activity and carry into
     * the next MainActivity, whose onCreate shows them.
     */
    private static int index = 1;// 1：拼车，2：网约车，3:班车，4:货运
    private static int index1 = 1;// 当前选中的车型，1 到 3

    /**
     * Last order parsed by getUserOrder; its status decides whether this screen hands over to
     * MapActivity.
     */
    private UserOrderBean userOrderBean;

    /**
     * Filled by getInfo, where entry index-1 holds one service's phone numbers and car types with
     * prices. Until that answer arrives the list is empty, and the size checks in the call button
     * and the route callback skip dialing and pricing.
     */
    private List<UserCallInfo> userCallInfoList = new ArrayList<>();

    /**
     * Address text of the last fix with its first two characters removed; the call button requires
     * at least two characters here before any flow starts.
     */
    private static String locations;

    /**
     * Coordinates of the last fix; with city they are passed to LineDialog2, and city also goes to
     * the address search screen.
     */
    private static double lat, lng;

    private static String city;

    /**
     * Start point, set by a fix while the start field is empty or by an address pick; setP and
     * both call methods read it, and being static it carries into the next MainActivity.
     */
    private static LatLng startLoaction;

    /**
     * End point, set only by an address pick; the call methods refuse to send while it is null.
     */
    private static LatLng endLoaction;

    /**
     * The route search is created before setMoShi because setMoShi can reach setP, which hands
     * searches to it; views are found before listeners are set or the mode is applied, since both
     * touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        context = this;
        //初始化搜索模块
        mSearch = RoutePlanSearch.newInstance();
        initView();
        initData();
        initListener();
        setMoShi(index);
        initLocation();
        getInfo();
        getUserOrder();
        unreadNum();
        getUrl();
    }

    private void initView() {
        drawer = findViewById(R.id.drawer);
        drawerimg = findViewById(R.id.drawerimg);
        iv_myPortrait = findViewById(R.id.iv_myPortrait);
        ll_userCenter = findViewById(R.id.ll_userCenter);
        tv_myName = findViewById(R.id.tv_myName);
        tv_myPhone = findViewById(R.id.tv_myPhone);
        ll_myOrder = findViewById(R.id.ll_myOrder);
        ll_discount = findViewById(R.id.ll_discount);
        ll_callMe = findViewById(R.id.ll_callMe);
        ll_creditsExchange = findViewById(R.id.ll_creditsExchange);
        ll_set = findViewById(R.id.ll_set);

        title_back_img = findViewById(R.id.title_back_img);
        title_right_im = findViewById(R.id.title_right_im);
        activity_main_call = findViewById(R.id.activity_main_call);

        tab_11 = findViewById(R.id.tab_11);
        tab_12 = findViewById(R.id.tab_12);
        tab_13 = findViewById(R.id.tab_13);
        tab_14 = findViewById(R.id.tab_14);
        tab_21 = findViewById(R.id.tab_21);
        tab_22 = findViewById(R.id.tab_22);
        tab_23 = findViewById(R.id.tab_23);
        tab_24 = findViewById(R.id.tab_24);
        ll4 = findViewById(R.id.ll4);
        ll4_price = findViewById(R.id.ll4_price);

        tab1_11 = findViewById(R.id.tab1_11);
        tab1_12 = findViewById(R.id.tab1_12);
        tab1_13 = findViewById(R.id.tab1_13);
        tab1_21 = findViewById(R.id.tab1_21);
        tab1_22 = findViewById(R.id.tab1_22);
        tab1_23 = findViewById(R.id.tab1_23);
        jiaoche = findViewById(R.id.jiaoche);
        activity_main_start_tv = findViewById(R.id.activity_main_start_tv);
        activity_main_end_tv = findViewById(R.id.activity_main_end_tv);

        rl5 = findViewById(R.id.rl5);
        rl6 = findViewById(R.id.rl6);
    }

    /**
     * Fills both avatars and the drawer name and phone from the stored login user; onRestart calls
     * it again so changes made on other screens show on return.
     */
    private void initData() {
        PicUtil.displayImage(LoginUserInfoUtil.getLoginUserInfoBean(this).getHead_img(), iv_myPortrait);
        PicUtil.displayImage(LoginUserInfoUtil.getLoginUserInfoBean(this).getHead_img(), title_back_img);
        tv_myName.setText(LoginUserInfoUtil.getLoginUserInfoBean(this).getName());
        tv_myPhone.setText(LoginUserInfoUtil.getLoginUserInfoBean(this).getAccount());
    }

    private void initListener() {
        drawerimg.setOnClickListener(this);
        iv_myPortrait.setOnClickListener(this);
        ll_userCenter.setOnClickListener(this);
        ll_myOrder.setOnClickListener(this);
        ll_discount.setOnClickListener(this);
        ll_callMe.setOnClickListener(this);
        ll_creditsExchange.setOnClickListener(this);
        ll_set.setOnClickListener(this);
        title_back_img.setOnClickListener(this);
        title_right_im.setOnClickListener(this);
        activity_main_call.setOnClickListener(this);
        tab_11.setOnClickListener(this);
        tab_12.setOnClickListener(this);
        tab_13.setOnClickListener(this);
        tab_14.setOnClickListener(this);
        tab1_11.setOnClickListener(this);
        tab1_12.setOnClickListener(this);
        tab1_13.setOnClickListener(this);
        jiaoche.setOnClickListener(this);
        activity_main_start_tv.setOnClickListener(this);
        activity_main_end_tv.setOnClickListener(this);
        rl5.setOnClickListener(this);
        rl6.setOnClickListener(this);
    }

    /**
     * Drawer entries start their screen and then hide the drawer; title_back_img shows the drawer
     * and drawerimg hides it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawerimg:
                drawer.setVisibility(View.GONE);

                break;
            case R.id.iv_myPortrait:
                startActivity(new Intent(MainActivity.this, PersonalDataActivity.class));
                drawer.setVisibility(View.GONE);
                break;
            case R.id.ll_userCenter:
                startActivity(new Intent(MainActivity.this, PersonalDataActivity.class));
                drawer.setVisibility(View.GONE);
                break;
            case R.id.ll_myOrder:
                startActivity(new Intent(MainActivity.this, MyOrderActivity.class));
                drawer.setVisibility(View.GONE);
                break;
            case R.id.ll_discount:
                startActivity(new Intent(MainActivity.this, MyCouponActivity.class));
                drawer.setVisibility(View.GONE);
                break;
            case R.id.ll_callMe:
                // Dials the first number of the current service's entry when each nested part is
                // present; the drawer closes whether or not a number was found.
                if (userCallInfoList != null && userCallInfoList.size() >= 1) {
                    if (userCallInfoList.get(index-1).getTelephone() != null) {
                        if (userCallInfoList.get(index-1).getTelephone().get(0) != null) {
                            if (userCallInfoList.get(index-1).getTelephone().get(0).getContent() != null) {
                                Intent intent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + userCallInfoList.get(index-1).getTelephone().get(0).getContent()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    }
                }
                drawer.setVisibility(View.GONE);
                break;
            case R.id.ll_creditsExchange:
                startActivity(new Intent(MainActivity.this, ExchangeActivity.class));
                drawer.setVisibility(View.GONE);
                break;
            case R.id.ll_set:
                startActivity(new Intent(MainActivity.this, SetActivity.class));
                drawer.setVisibility(View.GONE);
                break;
            case R.id.title_back_img:
                drawer.setVisibility(View.VISIBLE);
                break;
            case R.id.title_right_im:
                startActivity(new Intent(MainActivity.this, MessageInterfaceActivity.class));
                break;
            case R.id.activity_main_call:
                // index is never 0 through setMoShi, so this branch dials the first number of the
                // current service's entry, once getInfo has brought it.
                if (index == 0) {
                    new TelephoneDialog(MainActivity.this, R.style.MyDialog, userCallInfoList.get(index).getTelephone()).show();
                } else if (userCallInfoList.size() >= index) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + userCallInfoList.get(index-1).getTelephone().get(0).getContent()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.tab_11:
                setMoShi(1);
                break;
            case R.id.tab_12:
                setMoShi(2);
                break;
            case R.id.tab_13:
                setMoShi(3);
                break;
            case R.id.tab_14:
                setMoShi(4);
                break;
            case R.id.tab1_11:
                setCX(1);
                break;
            case R.id.tab1_12:
                setCX(2);
                break;
            case R.id.tab1_13:
                setCX(3);
                break;
            case R.id.jiaoche:
                // With no fix yet, locations is null, so the toast is shown and nothing else
                // happens; otherwise the service index picks the flow.
                if (!(locations != null && locations.length() >= 2)) {
                    Toast.makeText(context, "请打开定位", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (index == 1) {
                    // Carpool opens a dialog seeded with the last fix's address, coordinates and
                    // city.
                    new LineDialog2(MainActivity.this, R.style.MyDialog, locations, lat, lng, city).show();
                } else if (index == 2) {
                    call_town();// 呼叫网约车
                } else if (index == 3) { // 呼叫班车
                    new LineDialog3(MainActivity.this, R.style.MyDialog, 1).show();
                } else if (index == 4) { // 呼叫货运
                    call_traffic();
                }
                break;
            case R.id.activity_main_start_tv:
                // Request code 0x123 marks the start-address pick and 0x456 the end-address pick.
                // Both are matched in onActivityResult together with result code 110.
                startActivityForResult(new Intent(MainActivity.this, SearchAddressActivity.class)
                        .putExtra("city", city), 0x123);
                break;
            case R.id.activity_main_end_tv:
                startActivityForResult(new Intent(MainActivity.this, SearchAddressActivity.class)
                        .putExtra("city", city), 0x456);
                break;
            // rl5 and rl6 both open the same link from getUrl with whatever app handles
            // ACTION_VIEW.
            case R.id.rl5:
                if (resultURL != null) {
                    Intent it5 = new Intent();
                    it5.setAction(Intent.ACTION_VIEW);
                    Uri content_url5 = Uri.parse(resultURL);
                    it5.setData(content_url5);
                    startActivity(it5);
                }
                break;
            case R.id.rl6:
                if (resultURL != null) {
                    Intent it = new Intent();
                    it.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(resultURL);
                    it.setData(content_url);
                    startActivity(it);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Result code 110 marks a chosen address; a missing coordinate extra becomes 0. Each pick
     * calls setP so the estimate follows the new point, and the price line stays hidden until both
     * fields have text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x123 && resultCode == 110) {
            activity_main_start_tv.setText(data.getStringExtra("address"));
            startLoaction = new LatLng(data.getDoubleExtra("latitude", 0)
                    , data.getDoubleExtra("longitude", 0));
            setP();
        }
        if (requestCode == 0x456 && resultCode == 110) {
            activity_main_end_tv.setText(data.getStringExtra("address"));
            endLoaction = new LatLng(data.getDoubleExtra("latitude", 0)
                    , data.getDoubleExtra("longitude", 0));
            setP();
        }
    }

    /**
     * Last price estimate as text, written by the route callback and sent with both call requests.
     * It stays "" until an estimate is made and keeps its old value if a later search yields no
     * result.
     */
    private String jiage = "";

    // 呼叫货运
    private void call_traffic() {
        // The start coordinates are read before the destination checks, so startLoaction must
        // already be set by a fix or a pick; car_type is the 1 to 3 vehicle choice as text.
        String customer_id = LoginUserInfoUtil.getLoginUserInfoBean(this).getId();
        String car_type = index1 + "";
        String start_place = activity_main_start_tv.getText().toString().trim();
        String start_lon = startLoaction.longitude + "";
        String start_lat = startLoaction.latitude + "";
        String end_place = activity_main_end_tv.getText().toString().trim();
        if (end_place == null || end_place.equals("")) {
            ToastUtil.showShortToast(context, "请选择目的地");
            return;
        }
        if (endLoaction == null) {
            ToastUtil.showShortToast(context, "请选择目的地");
            return;
        }
        String end_lon = endLoaction.longitude + "";
        String end_lat = endLoaction.latitude + "";
        UserCallService.call_traffic(context, customer_id, car_type, start_place, start_lon,
                start_lat, end_place, end_lon, end_lat, jiage, new HttpResponseUrils() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            JSONObject json = new JSONObject(responseString);
                            // Status 200 shows a confirmation dialog; any other status shows the
                            // server's msg as a long toast.
                            if (json.optInt("status") == 200) {
                                new AlertDialog.Builder(context).setTitle("叫车成功")
                                        .setMessage("请保持手机联系通畅，方便客服工作人员联系")
                                        .setNegativeButton("确定", null).create().show();
                            } else {
                                ToastUtil.showLongToast(context, json.getString("msg"));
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

    // 呼叫网约车
    private void call_town() {
        // Takes the same inputs as call_traffic but posts them through call_town; on status 200
        // getUserOrder reloads the order, which can move the user to MapActivity.
        String customer_id = LoginUserInfoUtil.getLoginUserInfoBean(this).getId();
        String car_type = index1 + "";
        String start_place = activity_main_start_tv.getText().toString().trim();
        String start_lon = startLoaction.longitude + "";
        String start_lat = startLoaction.latitude + "";
        String end_place = activity_main_end_tv.getText().toString().trim();
        String end_lon = "";
        String end_lat = "";
        if (end_place == null || end_place.equals("")) {
            ToastUtil.showShortToast(context, "请选择目的地");
            return;
        }
        if (endLoaction == null) {
            ToastUtil.showShortToast(context, "请选择目的地");
            return;
        }
        end_lon = endLoaction.longitude + "";
        end_lat = endLoaction.latitude + "";
        UserCallService.call_town(context, customer_id, car_type, start_place, start_lon,
                start_lat, end_place, end_lon, end_lat, jiage, new HttpResponseUrils() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            JSONObject json = new JSONObject(responseString);
                            if (json.optInt("status") == 200) {
                                getUserOrder();
                            }
                            // The msg toast is shown for every parsed answer, successful or not.
                            ToastUtil.showLongToast(context, json.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
    }

    /**
     * Asks MemberService for contact info with "1" and, on status 200, opens the dialer with the
     * returned result as the number.
     */
    private void contact_us() {
        MemberService.contact_us(this, "1", new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    if (json.optInt("status") == 200) {
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + json.optString("result")));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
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

    /**
     * On status 200, replaces userCallInfoList with the result array, parsed through a TypeToken
     * because the target is a generic list; other statuses and failures keep the earlier list.
     */
    private void getInfo() {
        UserCallService.get_info(this, new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    if (json.optInt("status") == 200) {
                        userCallInfoList = new Gson().fromJson(json.optString("result")
                                , new TypeToken<List<UserCallInfo>>() {
                                }.getType());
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

    /**
     * Parses the current order and saves it through LoginUserInfoUtil. Any status other than "0"
     * starts MapActivity and finishes this screen. It runs at start, after a successful town call,
     * and on the MainActivityDengDaiJieDan event.
     */
    private void getUserOrder() {
        UserCallService.get_user_order(this, LoginUserInfoUtil.getLoginUserInfoBean(this).getId(),
                new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    if (json.optInt("status") == 200) {
                        userOrderBean = new Gson().fromJson(json.optString("result")
                                , new TypeToken<UserOrderBean>() {
                                }.getType());
                        LoginUserInfoUtil.setLoginUserOrderBean(context, userOrderBean);
                        if (!userOrderBean.getStatus().equals("0")) {
                            startActivity(new Intent(context, MapActivity.class));
                            MainActivity.this.finish();
                        }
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

    /**
     * Sets the message icon from the boolean result: true shows the new-message icon, while false
     * or a missing key shows the plain one.
     */
    private void unreadNum() {
        MessageService.unread_num(this, "1", LoginUserInfoUtil.getLoginUserInfoBean(this).getId(),
                new HttpResponseUrils() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            JSONObject json = new JSONObject(responseString);
                            if (json.optBoolean("result")) {
                                title_right_im.setImageResource(R.mipmap.icon_message_new);
                            } else {
                                title_right_im.setImageResource(R.mipmap.icon_message);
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

    /**
     * Stores the link opened by rl5 and rl6. Until the request succeeds it is null, and the
     * banners do nothing.
     */
    private void getUrl() {
        MessageService.getUrl(this, LoginUserInfoUtil.getLoginUserInfoBean(this).getId(),
                new HttpResponseUrils() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            JSONObject json = new JSONObject(responseString);
                            // A missing result key throws and is caught, leaving resultURL as it
                            // was.
                            resultURL = json.getString("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
    }

    /**
     * Only the profile views are refreshed here; the order and the badge are refreshed through
     * their events.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The route search instance and the location updates are released before the activity is
        // torn down.
        mSearch.destroy();
        locationClient.stop();
        super.onDestroy();
    }

    /**
     * EventBus subscriber matched by tag; the string payload is ignored and the order is reloaded.
     */
    @Subscriber(tag = "MainActivityDengDaiJieDan")
    private void MainActivityDengDaiJieDan(String string) {
        getUserOrder();
    }

    /**
     * EventBus subscriber matched by tag; the payload is ignored and the unread badge is
     * re-queried.
     */
    @Subscriber(tag = "MainActivityUnreadNum")
    private void MainActivityUnreadNum(String string) {
        unreadNum();
    }

    //定位处理
    private LocationClient locationClient;
    /**
     * initLocation replaces this listener with a new one before registering it, so the instance
     * created here is not the one registered.
     */
    private BDLocationListener myListener = new MyLocationListener();
    private LocationClientOption option;

    /**
     * The client is built on the application context and returns bd09ll coordinates with address
     * and location description, with GPS on. The listener and options are set before start, and
     * onDestroy stops the client.
     */
    private void initLocation() {
        //声明LocationClient类
        locationClient = new LocationClient(getApplicationContext());
        //创建监听
        myListener = new MyLocationListener();
        //声明LocationClientOption对象
        option = new LocationClientOption();
        //设置定位模式，高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回经纬度坐标类型
        option.setCoorType("bd09ll");
        //需要地址信息
        option.setIsNeedAddress(true);
        //使用gps
        option.setOpenGps(true);
        //需要位置描述
        option.setIsNeedLocationDescribe(true);
        option.setIgnoreKillProcess(true);
        //每 3000 毫秒请求一次位置并回调
        option.setScanSpan(3000);
        //注册监听函数
        locationClient.registerLocationListener(myListener);
        //设置定位参数
        locationClient.setLocOption(option);
        //启动定位
        locationClient.start();
    }

    /**
     * Each fix rewrites the static address, coordinates and city; fixes arrive about every 3000 ms
     * while the client runs.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            // The first two characters of the address string are dropped before storing it; a fix
            // without an address keeps the last one.
            if (location.getAddrStr() != null) {
                locations = location.getAddrStr().substring(2);
            }
            lat = location.getLatitude();
            lng = location.getLongitude();
            city = location.getCity();
            // The start is seeded only while the start field is empty, so a picked start is kept.
            // For example, after the user picks a start address, later fixes still update lat and
            // lng but leave startLoaction alone.
            if (TextUtils.isEmpty(activity_main_start_tv.getText().toString())) {
                startLoaction = new LatLng(lat, lng);
                activity_main_start_tv.setText(locations);
            }
        }
    }

    /**
     * exitTime starts at 0, so the first press always shows the toast and records the time. A
     * second press within 2000 ms cancels the toast and calls onTerminate. Back presses are
     * consumed either way, and other keys go to super.
     */
    @Override //监听返回键，两次按下才退出
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showShortToast(MainActivity.this, "再按一次 保证退出");
                exitTime = System.currentTimeMillis();
            } else {
                ToastUtil.cancel();
                getApplication().onTerminate();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private long exitTime = 0;

    /**
     * First route line of the last successful driving search.
     */
    private RouteLine route = null;

    private OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

        }

        // A null result shows the toast and stops. An error result shows the toast and falls
        // through: the ambiguous-address case returns, and other errors fail the NO_ERROR test, so
        // the estimate is left unchanged.
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(MainActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                if (drivingRouteResult == null) {
                    return;
                }
            }

            if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                // 起终点或途经点地址有歧义
                return;
            }
            // Without the get_info answer there are no prices, so no estimate is shown.
            if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR && userCallInfoList.size() >= index) {
                // Only the first suggested route is priced.
                route = drivingRouteResult.getRouteLines().get(0);

                DecimalFormat df = new DecimalFormat("######0.00");

                // Distance is in metres, divided as a decimal and rounded to two places; the
                // rounded figure, not the raw distance, drives the price below.
                double licheng = Double.parseDouble(df.format(route.getDistance() / 1000.0));
                String ll2text = df.format(route.getDistance() / 1000.0) + "公里";

                // These stay 0 for services other than 2 and 4, which would give an estimate of 0.
                double starting_mileage = 0;
                double price_per_kil = 0;
                if (index == 2) { // 网约车
                    // Car type 1 to 3 maps to list entries 0 to 2 of the get_info result.
                    starting_mileage = userCallInfoList.get(index-1).getCar_type().get(index1-1).getStarting_price();
                    price_per_kil = userCallInfoList.get(index-1).getCar_type().get(index1-1).getPrice();
                } else if (index == 4) { // 货运
                    starting_mileage = userCallInfoList.get(index-1).getCar_type().get(index1-1).getStarting_price();
                    price_per_kil = userCallInfoList.get(index-1).getCar_type().get(index1-1).getPrice();
                }

                String ll4text;
                // Up to one km the starting price is used as given, so 0.8 km with a starting
                // price of 8 gives "8.0", an unformatted double. Beyond one km each extra km is
                // added: 5234 m gives 5.23, and 8 + 4.23 × 2 gives "16.46".
                if (licheng <= 1) {
                    jiage = starting_mileage + "";
                    ll4text = "行驶里程" + ll2text + "预估价格" + jiage + "元";
                } else {
                    jiage = df.format(starting_mileage + ((licheng - 1) * price_per_kil));
                    ll4text = "行驶里程" + ll2text + "预估价格" + jiage + "元";
                }

                // The text is a 4-character label, ll2text, another 4-character label, then the
                // price. For ll2text "5.23公里" (6 chars) the colours run grey 0–4, orange 4–10,
                // grey 10–14 and orange 14 to the end; sizes are 10sp up to 14 and 13sp after.
                SpannableString spannableString = new SpannableString(ll4text);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FD8725")), 4, 4 + ll2text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 4 + ll2text.length(), ll2text.length() + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FD8725")), ll2text.length() + 8, ll4text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(10, true), 0, ll2text.length() + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(13, true), ll2text.length() + 8, ll4text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ll4_price.setText(spannableString);
            }
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }
    };

    /**
     * Shows the price line only when both fields have text. For services 2 and 4 it then starts a
     * driving search from startLoaction to endLoaction, so both must be non-null once both fields
     * hold text; the result arrives in listener. Services 1 and 3 only change visibility, and
     * setMoShi hides ll4 for them.
     */
    private void setP() {
        String start_place = activity_main_start_tv.getText().toString().trim();
        String end_place = activity_main_end_tv.getText().toString().trim();
        if (TextUtils.isEmpty(start_place) || TextUtils.isEmpty(end_place)) {
            ll4_price.setVisibility(View.GONE);
        } else {
            ll4_price.setVisibility(View.VISIBLE);
        }
        if (index == 2) { // 网约车
            if (TextUtils.isEmpty(start_place) || TextUtils.isEmpty(end_place)) {
                ll4_price.setVisibility(View.GONE);
            } else {
                ll4_price.setVisibility(View.VISIBLE);
                PlanNode stNode = PlanNode.withLocation(new LatLng(startLoaction.latitude, startLoaction.longitude));
                PlanNode enNode = PlanNode.withLocation(new LatLng(endLoaction.latitude, endLoaction.longitude));
                mSearch.setOnGetRoutePlanResultListener(listener);
                mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
            }
        } else if (index == 4) { // 货运
            if (TextUtils.isEmpty(start_place) || TextUtils.isEmpty(end_place)) {
                ll4_price.setVisibility(View.GONE);
            } else {
                ll4_price.setVisibility(View.VISIBLE);
                PlanNode stNode = PlanNode.withLocation(new LatLng(startLoaction.latitude, startLoaction.longitude));
                PlanNode enNode = PlanNode.withLocation(new LatLng(endLoaction.latitude, endLoaction.longitude));
                mSearch.setOnGetRoutePlanResultListener(listener);
                mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
            }
        }
    }

    /**
     * Stores the 1 to 3 vehicle choice, highlights its label and marker, and calls setP so the
     * estimate uses that type's prices. A value outside 1 to 3 is stored but changes no view.
     */
    private void setCX(int countCX) {
        index1 = countCX;
        if (index1 == 1) {
            tab1_11.setTextColor(getResources().getColor(R.color.color_FD8725));
            tab1_12.setTextColor(getResources().getColor(R.color.color_333333));
            tab1_13.setTextColor(getResources().getColor(R.color.color_333333));
            tab1_21.setVisibility(View.VISIBLE);
            tab1_22.setVisibility(View.INVISIBLE);
            tab1_23.setVisibility(View.INVISIBLE);
        } else if (index1 == 2) {
            tab1_11.setTextColor(getResources().getColor(R.color.color_333333));
            tab1_12.setTextColor(getResources().getColor(R.color.color_FD8725));
            tab1_13.setTextColor(getResources().getColor(R.color.color_333333));
            tab1_21.setVisibility(View.INVISIBLE);
            tab1_22.setVisibility(View.VISIBLE);
            tab1_23.setVisibility(View.INVISIBLE);
        } else if (index1 == 3) {
            tab1_11.setTextColor(getResources().getColor(R.color.color_333333));
            tab1_12.setTextColor(getResources().getColor(R.color.color_333333));
            tab1_13.setTextColor(getResources().getColor(R.color.color_FD8725));
            tab1_21.setVisibility(View.INVISIBLE);
            tab1_22.setVisibility(View.INVISIBLE);
            tab1_23.setVisibility(View.VISIBLE);
        }
        setP();
    }

    /**
     * Stores the service and highlights its tab. Services 2 and 4 show the vehicle row, relabel
     * its three entries and call setCX(index1), which keeps the earlier vehicle choice and reruns
     * setP. Services 1 and 3 hide the row, and other values are stored without any view change.
     */
    private void setMoShi(int countMoshi) {
        index = countMoshi;
        if (index == 1) {
            tab_11.setTextColor(getResources().getColor(R.color.color_FD8725));
            tab_12.setTextColor(getResources().getColor(R.color.color_333333));
            tab_13.setTextColor(getResources().getColor(R.color.color_333333));
            tab_14.setTextColor(getResources().getColor(R.color.color_333333));
            tab_21.setVisibility(View.VISIBLE);
            tab_22.setVisibility(View.INVISIBLE);
            tab_23.setVisibility(View.INVISIBLE);
            tab_24.setVisibility(View.INVISIBLE);
            ll4.setVisibility(View.GONE);
        } else if (index == 2) {
            tab_11.setTextColor(getResources().getColor(R.color.color_333333));
            tab_12.setTextColor(getResources().getColor(R.color.color_FD8725));
            tab_13.setTextColor(getResources().getColor(R.color.color_333333));
            tab_14.setTextColor(getResources().getColor(R.color.color_333333));
            tab_21.setVisibility(View.INVISIBLE);
            tab_22.setVisibility(View.VISIBLE);
            tab_23.setVisibility(View.INVISIBLE);
            tab_24.setVisibility(View.INVISIBLE);
            ll4.setVisibility(View.VISIBLE);
            tab1_11.setText("舒适型");
            tab1_12.setText("七座商务型");
            tab1_13.setText("豪华型");
            setCX(index1);
        } else if (index == 3) {
            tab_11.setTextColor(getResources().getColor(R.color.color_333333));
            tab_12.setTextColor(getResources().getColor(R.color.color_333333));
            tab_13.setTextColor(getResources().getColor(R.color.color_FD8725));
            tab_14.setTextColor(getResources().getColor(R.color.color_333333));
            tab_21.setVisibility(View.INVISIBLE);
            tab_22.setVisibility(View.INVISIBLE);
            tab_23.setVisibility(View.VISIBLE);
            tab_24.setVisibility(View.INVISIBLE);
            ll4.setVisibility(View.GONE);
        } else if (index == 4) {
            tab_11.setTextColor(getResources().getColor(R.color.color_333333));
            tab_12.setTextColor(getResources().getColor(R.color.color_333333));
            tab_13.setTextColor(getResources().getColor(R.color.color_333333));
            tab_14.setTextColor(getResources().getColor(R.color.color_FD8725));
            tab_21.setVisibility(View.INVISIBLE);
            tab_22.setVisibility(View.INVISIBLE);
            tab_23.setVisibility(View.INVISIBLE);
            tab_24.setVisibility(View.VISIBLE);
            ll4.setVisibility(View.VISIBLE);
            tab1_11.setText("小型面包");
            tab1_12.setText("中性面包");
            tab1_13.setText("厢式货车");
            setCX(index1);
        }
    }

    /**
     * Returns the activity stored by onCreate; if none has been created yet, it builds one with
     * new under a class lock.
     */
    public static MainActivity getInstance() {
        if (instance == null) {
            synchronized (MainActivity.class) {
                if (instance == null) {
                    instance = new MainActivity();
                }
            }
        }
        return instance;
    }
}
