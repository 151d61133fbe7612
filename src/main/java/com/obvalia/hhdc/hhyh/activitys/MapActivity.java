/*
 * Follows one taxi order on a Baidu map: it locates the user, asks the server for the current
 * order and switches the title, the side panels and the map markers by the order's status string.
 * Status "1" is waiting for a driver, and the screen then moves through pickup, trip and payment
 * to rating. Location updates reach MyLocationListener. In browse mode (startOrder false) it
 * centres the map and records the start point. In order mode it uploads the position and, when
 * isFrist is already set, calls getUserOrder again, so location updates double as the polling
 * loop. getUserOrder hands each answer to MainActivityDengDaiJieDan, which fills the panels and
 * restarts location with a 3-second interval. Much of the flow state is static (startOrder,
 * isFrist, isMark, cnt, isend, the chosen points), so it outlives one instance, and the public
 * ones can be set from other classes. Every driving search answers through one listener, which
 * either only stores the route or draws it.
 */
package com.obvalia.hhdc.hhyh.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.intercitycarpool.PaymentActivity;
import com.obvalia.hhdc.hhyh.activitys.mine.ExchangeActivity;
import com.obvalia.hhdc.hhyh.activitys.mine.MessageInterfaceActivity;
import com.obvalia.hhdc.hhyh.activitys.mine.MyCouponActivity;
import com.obvalia.hhdc.hhyh.activitys.mine.MyOrderActivity;
import com.obvalia.hhdc.hhyh.activitys.mine.PersonalDataActivity;
import com.obvalia.hhdc.hhyh.activitys.mine.SetActivity;
import com.obvalia.hhdc.hhyh.business.MemberService;
import com.obvalia.hhdc.hhyh.business.MessageService;
import com.obvalia.hhdc.hhyh.business.UserCallService;
import com.obvalia.hhdc.hhyh.entitys.UserCallInfo;
import com.obvalia.hhdc.hhyh.entitys.UserOrderBean;
import com.obvalia.hhdc.hhyh.tools.SystemManager;
import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;
import com.obvalia.hhdc.hhyh.utils.LoginUserInfoUtil;
import com.obvalia.hhdc.hhyh.utils.PicUtil;
import com.obvalia.hhdc.hhyh.utils.ToastUtil;
import com.obvalia.hhdc.hhyh.views.CircleImageView;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * Panels type1Rl to type4Rl stand for waiting for a driver, driver on the way, fare running and
 * order finished. MainActivitySetTimeMark, MainActivityDengDaiJieDan and the payment result in
 * onActivityResult switch between them.
 */
public class MapActivity extends BaseActivity implements View.OnClickListener {
    //百度定位
    private MapView activity_main_mapview;
    /**
     * Map of activity_main_mapview, taken in initView. Every marker, route overlay and my-location
     * dot of this screen is drawn on it, and mBaiduMap.clear() in the status branches removes all
     * of them at once.
     */
    private BaiduMap mBaiduMap;
    /**
     * Built in initOption and started by both initLocation and startLocation. Both reuse the same
     * option object, so the interval last put into it applies to every later start.
     */
    private LocationClient locationClient;
    private BitmapDescriptor mCurrentMarker;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private BDLocationListener myListener = new MyLocationListener();
    private LocationClientOption option;
    /**
     * Latitude and longitude of the last location update, stored by each listener branch that
     * shows the user's dot. setMark scatters its marker around this point.
     */
    private static double lat;
    private static double lng;

    //标题栏
    private TextView title_center_text;
    /**
     * The right title slot shows the cancel text while an order can still be cancelled. The status
     * branches swap it with title_right_im, the message icon.
     */
    private TextView title_right_text;
    private ImageView title_back_img;
    private ImageView title_right_im;

    //侧拉栏
    private DrawerLayout mDrawerLayout;
    private CircleImageView iv_myPortrait;
    private LinearLayout ll_userCenter;
    private TextView tv_myName;
    private TextView tv_myPhone;
    private LinearLayout ll_myOrder;
    private LinearLayout ll_discount;
    private LinearLayout ll_callMe;
    private LinearLayout ll_creditsExchange;
    private LinearLayout ll_set;

    //等待接单计时
    private RelativeLayout type1Rl;
    private TextView type1Time;
    private List<UserCallInfo> userCallInfoList = new ArrayList<>();

    //司机正在过来
    private RelativeLayout type2Rl;
    /**
     * Street address of the last location update with its leading part cut off; the substring rule
     * is in MyLocationListener.
     */
    private static String locations;//地址
    private CircleImageView civPhoto;
    private TextView tvNamePlate;
    private TextView tvCarType;
    private ImageView ivCall;
    private TextView sijiMessageStartTv;
    private TextView sijiMessageEndTv;
    private TextView sijiMessagePriceTv;
    /**
     * Timer and task of the waiting counter. setTime replaces them together, and cancel, status 0
     * and status 2 null them together, so a non-null timer means timerTask is set too.
     */
    private Timer timer;
    private TimerTask timerTask;

    //计价中
    private RelativeLayout type3Rl;
    private TextView type3Price;
    private CircleImageView type3Img;
    private TextView type3Name;
    private TextView type3CarType;
    private ImageView type3Call;
    private ImageView type3Pay;

    //订单结束
    private RelativeLayout type4Rl;
    private TextView type4Price;
    private CircleImageView type4Img;
    private TextView type4Name;
    private TextView type4CarType;
    private ImageView type4Call;
    private ImageView type4Pj1img;
    private LinearLayout type4Pj1ll;
    private ImageView type4Pj2img;
    private LinearLayout type4Pj2ll;
    private ImageView type4Pj3img;
    private LinearLayout type4Pj3ll;
    private ImageView type4Pj4img;
    private LinearLayout type4Pj4ll;
    private ImageView type4Go;
    /**
     * Latest order from get_user_order. It is null until the first successful answer, so the click
     * handlers and the order branches that read it rely on getUserOrder having returned first.
     */
    private UserOrderBean userOrderBean;

    //是否已选择起点
    private static boolean adderssChose;
    //终点经纬度
    private static LatLng endLoaction;
    //起点经纬度
    private static LatLng startLoaction;
    //城市
    private static String city;
    //自己的经纬度
    private static LatLng myLoaction;

    /**
     * Set by setMark. While it is true, browse-mode updates keep myLoaction current even after a
     * start point was picked. Status 0 and 6 answers clear it.
     */
    private static boolean isPosition;
    //下单状态
    private static boolean startOrder;
    //路线规划
    private RoutePlanSearch mSearch;
    /**
     * First driving route of the last successful search, kept by both the distance-only search and
     * the drawn one.
     */
    private RouteLine route = null;
    private MassTransitRouteLine massroute = null;
    private OverlayManager routeOverlay = null;
    private DrivingRouteResult nowResultdrive = null;
    private boolean useDefaultIcon = false;
    private int nodeIndex = -1;

    private String address;
    /**
     * index picks the entry of userCallInfoList and oldPosition the car type inside it for
     * call_traffic and call_town. With index at 1, the list from getInfo needs at least two
     * entries, or get(1) throws IndexOutOfBoundsException.
     */
    private static int index = 1;
    private static int oldIndex;
    private static int oldPosition;
    /**
     * Set after the first location update of a charter order in status 4. Later updates of that
     * case then leave the camera on the drawn route instead of re-centring. Nothing resets it for
     * the life of this instance.
     */
    private boolean isRoude;

    /**
     * Set by the listener on status 4 or 5 updates. Each getUserOrder answer for status 0, 4, 5 or
     * 6 clears it.
     */
    private static boolean isTake;
    /**
     * True once the route listener has drawn an overlay. While it is true, the charter branch of
     * the location listener stops requesting the trip route. getUserOrder clears it on status 0
     * and 6.
     */
    private boolean isUserRoude;

    /**
     * pjIndex and evaluate hold the rating chosen in setPJUI. They start at the top grade,
     * matching the fourth option, so evaluate() sends that text if the user never taps an option.
     */
    private int pjIndex = 4;
    private String evaluate = "非常满意";
    private BDLocation bdLocation;

    // 距离
    private boolean isRoadDistance;

    /**
     * Set to the current activity in onCreate and read through getInstance.
     */
    private static MapActivity instance;

    /**
     * 路线规划
     */
    private OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {

        @Override
        public void onGetWalkingRouteResult(
                WalkingRouteResult walkingRouteResult) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {

        }

        @Override
        public void onGetMassTransitRouteResult(
                MassTransitRouteResult massTransitRouteResult) {

        }

        // Receives every driving search of this screen. An error shows a toast, and a null or
        // ambiguous-address result stops here; other errors fall through with no further effect.
        // With NO_ERROR the first route line is used. If the caller set isRoadDistance, the route
        // is only stored and the flag cleared. Otherwise the route is drawn, zoomed to and made
        // the marker-click handler, and isUserRoude is set.
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
//			路线规划
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(MapActivity.this, "抱歉，未找到结果",
                        Toast.LENGTH_SHORT).show();
            }
            if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                nodeIndex = -1;
                // Distance-only searches come from a picked start or end point in
                // onActivityResult, or from a browse-mode update with both points known. They
                // leave the map untouched.
                if (isRoadDistance) {
                    route = result.getRouteLines().get(0);
                    DecimalFormat df = new DecimalFormat("######0.00");
                    isRoadDistance = false;
                } else {
                    // More than one route and exactly one route are handled alike, both keeping
                    // the first line. An empty list logs and returns without drawing.
                    if (result.getRouteLines().size() > 1) {
                        nowResultdrive = result;

                        route = nowResultdrive.getRouteLines().get(0);
                        DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
                        mBaiduMap.setOnMarkerClickListener(overlay);
                        routeOverlay = overlay;
                        overlay.setData(nowResultdrive.getRouteLines().get(0));
                        overlay.addToMap();
                        overlay.zoomToSpan();
                        isUserRoude = true;
                    } else if (result.getRouteLines().size() == 1) {

                        route = result.getRouteLines().get(0);
                        DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
                        routeOverlay = overlay;
                        mBaiduMap.setOnMarkerClickListener(overlay);
                        overlay.setData(result.getRouteLines().get(0));
                        overlay.addToMap();
                        overlay.zoomToSpan();
                        isUserRoude = true;
                    } else {
                        Log.d("route result", "结果数<0");
                        return;
                    }
                }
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
     * initView must run before initLocation, because initOption at its end creates locationClient
     * and option. getUserOrder comes last so its answer finds the views and the location client
     * ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        //路线规划
        mSearch = RoutePlanSearch.newInstance();

        instance = this;
        initView();
        initData();
        initListener();
        // A new map starts from its own order's answer, not from the last map's statics.
        startOrder = false;
        isMark = false;
        isFrist = false;
        cnt = 0;
        initLocation();
        getUserOrder();
    }

    /**
     * Binds the title, drawer, map and the four status panels. The title starts with the idle
     * caption and the cancel text, whose visibility the status branches change later.
     */
    private void initView() {
        title_center_text = findViewById(R.id.title_center_text);
        title_right_text = findViewById(R.id.title_right_text);
        title_back_img = findViewById(R.id.title_back_img);
        title_right_im = findViewById(R.id.title_right_im);

        title_center_text.setText("红河出行");
        title_right_text.setText("取消行程");

        //侧拉栏
        mDrawerLayout = findViewById(R.id.id_drawerlayout);
        // Locked closed against swipes, so the drawer opens through the title back icon in
        // onClick.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        iv_myPortrait = findViewById(R.id.iv_myPortrait);
        ll_userCenter = findViewById(R.id.ll_userCenter);
        tv_myName = findViewById(R.id.tv_myName);
        tv_myPhone = findViewById(R.id.tv_myPhone);
        ll_myOrder = findViewById(R.id.ll_myOrder);
        ll_discount = findViewById(R.id.ll_discount);
        ll_callMe = findViewById(R.id.ll_callMe);
        ll_creditsExchange = findViewById(R.id.ll_creditsExchange);
        ll_set = findViewById(R.id.ll_set);

        //地图
        activity_main_mapview = findViewById(R.id.activity_main_mapview);
        mBaiduMap = activity_main_mapview.getMap();
        activity_main_mapview.showZoomControls(false);

        //倒计时
        type1Rl = findViewById(R.id.type1_rl);
        type1Time = findViewById(R.id.type1_time);


        //司机信息
        type2Rl = findViewById(R.id.type2_rl);
        civPhoto = findViewById(R.id.civ_photo);
        tvNamePlate = findViewById(R.id.tv_namePlate);
        tvCarType = findViewById(R.id.tv_carType);
        ivCall = findViewById(R.id.iv_call);
        sijiMessageStartTv = findViewById(R.id.siji_message_start_tv);
        sijiMessageEndTv = findViewById(R.id.siji_message_end_tv);
        sijiMessagePriceTv = findViewById(R.id.siji_message_price_tv);


        //计价中
        type3Rl = findViewById(R.id.type3_rl);
        type3Price = findViewById(R.id.type3_price);
        type3Img = findViewById(R.id.type3_img);
        type3Name = findViewById(R.id.type3_name);
        type3CarType = findViewById(R.id.type3_carType);
        type3Call = findViewById(R.id.type3_call);
        type3Pay = findViewById(R.id.type3_pay);

        //订单结束
        type4Rl = findViewById(R.id.type4_rl);
        type4Price = findViewById(R.id.type4_price);
        type4Img = findViewById(R.id.type4_img);
        type4Name = findViewById(R.id.type4_name);
        type4CarType = findViewById(R.id.type4_carType);
        type4Call = findViewById(R.id.type4_call);
        type4Pj1img = findViewById(R.id.type4_pj_1img);
        type4Pj1ll = findViewById(R.id.type4_pj_1ll);
        type4Pj2img = findViewById(R.id.type4_pj_2img);
        type4Pj2ll = findViewById(R.id.type4_pj_2ll);
        type4Pj3img = findViewById(R.id.type4_pj_3img);
        type4Pj3ll = findViewById(R.id.type4_pj_3ll);
        type4Pj4img = findViewById(R.id.type4_pj_4img);
        type4Pj4ll = findViewById(R.id.type4_pj_4ll);
        type4Go = findViewById(R.id.type4_go);

        initOption();
    }

    /**
     * Reads the stored login user for avatar, name and account. onRestart runs it again, so edits
     * made on the profile screens show after returning.
     */
    private void initData() {
        //头像
        PicUtil.displayImage(LoginUserInfoUtil.getLoginUserInfoBean(this).getHead_img(), iv_myPortrait);
        tv_myName.setText(LoginUserInfoUtil.getLoginUserInfoBean(this).getName());
        tv_myPhone.setText(LoginUserInfoUtil.getLoginUserInfoBean(this).getAccount());
    }

    /**
     * Every clickable view is routed to onClick here. Panel buttons are wired even while their
     * panels are hidden.
     */
    private void initListener() {
        title_right_text.setOnClickListener(this);
        title_right_im.setOnClickListener(this);
        title_back_img.setOnClickListener(this);
        iv_myPortrait.setOnClickListener(this);//头像
        ll_userCenter.setOnClickListener(this);//个人中心
        ll_myOrder.setOnClickListener(this);//我的订单
        ll_discount.setOnClickListener(this);//优惠券
        ll_callMe.setOnClickListener(this);//联系我们
        ll_creditsExchange.setOnClickListener(this);//积分兑换
        ll_set.setOnClickListener(this);//设置

        ivCall.setOnClickListener(this);//打电话
        type3Call.setOnClickListener(this);
        type3Pay.setOnClickListener(this);
        type4Call.setOnClickListener(this);
        type4Pj1ll.setOnClickListener(this);
        type4Pj2ll.setOnClickListener(this);
        type4Pj3ll.setOnClickListener(this);
        type4Pj4ll.setOnClickListener(this);
        type4Go.setOnClickListener(this);
    }

    /**
     * One handler for title, drawer and panel views. The call and pay buttons read userOrderBean,
     * which is filled only after getUserOrder succeeds. Drawer entries close the drawer after
     * starting their screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                mDrawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.title_right_text:
                cancel();
                break;
            case R.id.title_right_im:
                startActivity(new Intent(this, MessageInterfaceActivity.class));
                break;
            case R.id.iv_myPortrait:
                startActivity(new Intent(this, PersonalDataActivity.class));
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.ll_userCenter:
                startActivity(new Intent(this, PersonalDataActivity.class));
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.ll_myOrder:
                startActivity(new Intent(this, MyOrderActivity.class));
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.ll_discount:
                startActivity(new Intent(this, MyCouponActivity.class));
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.ll_callMe:
                contact_us();
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.ll_creditsExchange:
                startActivity(new Intent(this, ExchangeActivity.class));
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.ll_set:
                startActivity(new Intent(this, SetActivity.class));
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.iv_call:
                SystemManager.callPhone(context,userOrderBean.getAccount());
                break;
            case R.id.type3_call:
                SystemManager.callPhone(context,userOrderBean.getAccount());
                break;
            case R.id.type3_pay:
                // Request code 789 is matched in onActivityResult, where result 110 switches to
                // the rating panel.
                startActivityForResult(new Intent(context, PaymentActivity.class).putExtra("userOrderBean", userOrderBean), 789);
                break;
            case R.id.type4_call:
                SystemManager.callPhone(context,userOrderBean.getAccount());
                break;
            case R.id.type4_go:
                evaluate();
                break;
            // The four rating rows map to grades 1 to 4 in setPJUI.
            case R.id.type4_pj_1ll:
                setPJUI(1);
                break;
            case R.id.type4_pj_2ll:
                setPJUI(2);
                break;
            case R.id.type4_pj_3ll:
                setPJUI(3);
                break;
            case R.id.type4_pj_4ll:
                setPJUI(4);
                break;
        }
    }

    /**
     * Result code 110 marks a completed pick or payment. Request 0x123 returns a start point and
     * 0x456 an end point, as latitude and longitude extras that default to 0 when missing. When
     * both points are known, a driving search runs with isRoadDistance set, so the route listener
     * stores the route without drawing it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x123 && resultCode == 110) {
            startLoaction = new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
            if (startLoaction != null && endLoaction != null) {
                isRoadDistance = true;
                PlanNode stNode = PlanNode.withLocation(new LatLng(startLoaction.latitude, startLoaction.longitude));
                PlanNode enNode = PlanNode.withLocation(new LatLng(endLoaction.latitude, endLoaction.longitude));
                mSearch.setOnGetRoutePlanResultListener(listener);
                mSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(stNode).to(enNode));
            }
            // After a start point is picked, browse-mode updates stop overwriting startLoaction
            // and myLoaction. Only the start pick sets this; picking an end point leaves it as it
            // is.
            adderssChose = true;
        }
        if (requestCode == 0x456 && resultCode == 110) {
            endLoaction = new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
            if (startLoaction != null && endLoaction != null) {
                isRoadDistance = true;
                PlanNode stNode = PlanNode.withLocation(new LatLng(startLoaction.latitude, startLoaction.longitude));
                PlanNode enNode = PlanNode.withLocation(new LatLng(endLoaction.latitude, endLoaction.longitude));
                mSearch.setOnGetRoutePlanResultListener(listener);
                mSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(stNode).to(enNode));
            }
        }
        // Result 789 from PaymentActivity means payment finished. isend is static, so it also
        // stops getUserOrder in any later instance until the rating is accepted.
        if (requestCode == 789 && resultCode == 110) {
            isend = true;
            // The fare panel gives way to the rating panel, filled from the same order.
            type3Rl.setVisibility(View.GONE);
            type4Rl.setVisibility(View.VISIBLE);
            PicUtil.displayImage(userOrderBean.getHead_img(), type4Img);
            type4Name.setText(userOrderBean.getName() + "·" + userOrderBean.getCar_number());
            type4CarType.setText(userOrderBean.getAttribute());
            type4Price.setText("￥:" + userOrderBean.getPrice());
        }
    }

    /**
     * Places a call through UserCallService.call_traffic with the logged-in user, the selected car
     * type and both points as strings; the other literal arguments are passed as given. A status
     * 200 answer only shows a confirmation dialog and leaves the order panels alone. Any other
     * status, or a failed request, shows nothing.
     */
    private void call_traffic() {
        String id = LoginUserInfoUtil.getLoginUserInfoBean(this).getId();
        // The car type comes from userCallInfoList, filled by getInfo. If that list is shorter
        // than index + 1, get(index) throws IndexOutOfBoundsException.
        String car_type_id = userCallInfoList.get(index).getCar_type().get(oldPosition).getId();
        double start_longitude = startLoaction.longitude;
        double start_latitude = startLoaction.latitude;
        // The end point is checked only after the start point has been read, so startLoaction must
        // already be set when this runs.
        if (endLoaction == null) {
            ToastUtil.showShortToast(context, "请选择目的地");
            return;
        }
        double end_longitude = endLoaction.longitude;
        double end_latitude = endLoaction.latitude;
        UserCallService.call_traffic(context, id, car_type_id, "start_location", start_longitude + "", start_latitude + "",
                "end_location", end_longitude + "", end_latitude + "", "price", new HttpResponseUrils() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            int status = jsonObject.optInt("status");
                            if (status == 200) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                                        .setTitle("叫车成功")
                                        .setMessage("请保持手机联系通畅，方便客服工作人员联系")
                                        .setNegativeButton("确定", null);
                                alertDialog.create().show();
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
     * Same request as call_traffic but through call_town, and both points are checked before it is
     * built. A status 200 answer starts the waiting flow again: counter flags and cnt are reset,
     * then the waiting panel and timer start and the order panels refresh.
     */
    private void call_town() {
        if (startLoaction == null) {
            ToastUtil.showShortToast(context, "请选择出发地");
            return;
        }
        String id = LoginUserInfoUtil.getLoginUserInfoBean(this).getId();
        String car_type_id = userCallInfoList.get(index).getCar_type().get(oldPosition).getId();
        double start_longitude = startLoaction.longitude;
        double start_latitude = startLoaction.latitude;
        if (endLoaction == null) {
            ToastUtil.showShortToast(context, "请选择目的地");
            return;
        }
        double end_longitude = endLoaction.longitude;
        double end_latitude = endLoaction.latitude;
        UserCallService.call_town(context, id, car_type_id, "start_location", start_longitude + "", start_latitude + "",
                "end_location", end_longitude + "", end_latitude + "", "price", new HttpResponseUrils() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            int status = jsonObject.optInt("status");
                            if (status == 200) {
                                // If myLoaction is still null, MainActivitySetTimeMark does
                                // nothing and isMark stays false, so the next status-1 answer
                                // starts the counter instead. Clearing isFrist keeps the panel
                                // refresh below from polling at once.
                                isMark = false;
                                isFrist = false;
                                cnt = 0;
                                MainActivitySetTimeMark("tag");
                                MainActivityDengDaiJieDan("1");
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

    //联系我们
    private void contact_us() {
        // Asks the server for a service phone number and opens the dialer with it filled in.
        // ACTION_DIAL does not place the call itself. The number is the result field of a status
        // 200 answer; any other answer does nothing.
        MemberService.contact_us(this, "1", new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int status = jsonObject.optInt("status");
                    if (status == 200) {
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + jsonObject.optString("result")));
                        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(dialIntent);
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
     * Loads the call options with their car types into userCallInfoList, replacing the list object
     * that call_traffic and call_town index into. A non-200 status or a failed request keeps the
     * old list.
     */
    private void getInfo() {
        UserCallService.get_info(this, new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {

                    JSONObject jsonObject = new JSONObject(responseString);
                    int status = jsonObject.optInt("status");
                    if (status == 200) {
                        Gson gson = new Gson();
                        String result = jsonObject.optString("result");
                        userCallInfoList = gson.fromJson(result, new TypeToken<List<UserCallInfo>>() {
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
     * Central poll, skipped while isend is set, that is between payment and an accepted rating.
     * Otherwise the answer drives the status branch. 0 tears the screen down and returns to
     * MainActivity. 1 to 5 mark an active order and refresh the panels through
     * MainActivityDengDaiJieDan. 6 returns the screen to browse mode. A non-200 answer changes
     * nothing.
     */
    private void getUserOrder() {
        if (isend){return;}
        UserCallService.get_user_order(this, LoginUserInfoUtil.getLoginUserInfoBean(this).getId(), new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {

                    JSONObject jsonObject = new JSONObject(responseString);
                    int status = jsonObject.optInt("status");
                    if (status == 200) {
                        Gson gson = new Gson();
                        String result = jsonObject.optString("result");
                        userOrderBean = gson.fromJson(result, new TypeToken<UserOrderBean>() {
                        }.getType());
                        // The parsed order replaces the previous one and is stored through
                        // LoginUserInfoUtil, even when its status matches none of the branches
                        // below.
                        LoginUserInfoUtil.setLoginUserOrderBean(MapActivity.this, userOrderBean);
                        // Status 0 means cancelled. The wait timer and map are cleared, the flags
                        // go back to browse mode, location restarts, and the activity hands over
                        // to MainActivity and finishes.
                        if (userOrderBean.getStatus().equals("0")) {//取消订单
                            if (timer != null) {
                                timer.cancel();
                                timerTask.cancel();
                                timer = null;
                                timerTask = null;
                            }
                            title_center_text.setText("红河出行");
                            isPosition = false;
                            startOrder = false;
                            isUserRoude = false;
                            isTake= false;
                            mBaiduMap.clear();
                            initLocation();
                            title_right_im.setVisibility(View.VISIBLE);
                            title_right_text.setVisibility(View.GONE);
                            startActivity(new Intent(context, MainActivity.class));
                            finish();
                        } else if (userOrderBean.getStatus().equals("1")) {//等待接单
                            title_center_text.setText("等待接单");
                            // Clearing isFrist means the listener's next location update does not
                            // poll at once. Since it was just cleared, the refresh below runs on
                            // every status-1 answer.
                            isFrist = false;
                            startOrder = true;
                            // The counter is reset only once per wait. isMark stays true after
                            // MainActivitySetTimeMark succeeds, so later polls keep cnt running
                            // instead of setting it back to 0.
                            if (!isMark) {
                                cnt = 0;
                                MainActivitySetTimeMark("tag");
                            }
                            if (!isFrist) {
                                MainActivityDengDaiJieDan("1");
                            }
                        } else if (userOrderBean.getStatus().equals("2")) {//等待接驾
                            title_center_text.setText("等待接驾");
                            isFrist = false;
                            startOrder = true;
                            if (!isFrist) {
                                MainActivityDengDaiJieDan("tag");
                            }
                        } else if (userOrderBean.getStatus().equals("3")) {//等待出发
                            title_center_text.setText("等待出发");
                            isFrist = false;
                            startOrder = true;
                            if (!isFrist) {
                                MainActivityDengDaiJieDan("tag");
                            }
                        } else if (userOrderBean.getStatus().equals("4") || userOrderBean.getStatus().equals("5")) {
                            title_center_text.setText("完成订单");
                            isFrist = false;
                            isTake = false;
                            startOrder = true;
                            if (!isFrist) {
                                MainActivityDengDaiJieDan("tag");
                            }
                        } else if (userOrderBean.getStatus().equals("6")) {
                            title_center_text.setText("红河出行");

                            isPosition = false;
                            startOrder = false;
                            isUserRoude = false;
                            isTake= false;
                            initLocation();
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
     * Shows the "new" variant of the message icon when result is true. A missing or false result
     * shows the plain icon, since optBoolean yields false for a missing key.
     */
    private void unreadNum() {
        MessageService.unread_num(this, "1", LoginUserInfoUtil.getLoginUserInfoBean(this).getId(), new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    boolean result = jsonObject.optBoolean("result");
                    if (result) {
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
     * Cancels the current order by its taker type and small order id. On any successful HTTP
     * answer, whatever its status, the wait timer stops, the server's msg is shown, and
     * getUserOrder reloads the order so its status branch decides the next screen.
     */
    private void cancel() {
        UserCallService.cancel(this, userOrderBean.getTaker_type_id(), userOrderBean.getOrder_small_id(), new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (timer != null) {
                    timer.cancel();
                    timerTask.cancel();
                    timer = null;
                    timerTask = null;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    ToastUtil.showShortToast(MapActivity.this, jsonObject.optString("msg"));
                    getUserOrder();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    //更新坐标
    private void updateCoordinate(double longitude, double latitude) {
        // Uploads the user's position, longitude first, as strings. The listener calls it on each
        // order-mode location update and ignores the answer.
        UserCallService.update_coordinate(this, LoginUserInfoUtil.getLoginUserInfoBean(this).getId(), longitude + "", latitude + "", new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    //    评价
    private void evaluate() {
        // Sends the chosen rating text for the order. A status 200 answer clears isend, so
        // getUserOrder works again for later screens, then returns to MainActivity; any other
        // answer leaves the rating panel in place.
        UserCallService.evaluate(context, userOrderBean.getTaker_type_id(), userOrderBean.getOrder_small_id(), evaluate, new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    int status = jsonObject.optInt("status");
                    if (status == 200) {
                        isend = false;
                        startActivity(new Intent(context, MainActivity.class));
                        finish();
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
     * Reached both directly and through the event bus tag, and the tag argument is ignored. It
     * first polls again if isFrist is set, then shows the panel for the current userOrderBean
     * status. The poll is asynchronous, so the panel reflects the order held before it. Last, it
     * restarts location in order mode with a 3-second interval.
     */
    @Subscriber(tag = "MainActivityDengDaiJieDan")
    private void MainActivityDengDaiJieDan(String tag) {
        if (isFrist) {
            getUserOrder();
        }


        // In status 1 this branch only swaps the title's right side to the cancel text;
        // MainActivitySetTimeMark shows the waiting panel itself.
        if (userOrderBean.getStatus().equals("1")) {
            title_right_text.setVisibility(View.VISIBLE);
            title_right_im.setVisibility(View.GONE);
        } else if (userOrderBean.getStatus().equals("2")) {
            title_right_text.setVisibility(View.VISIBLE);
            title_right_im.setVisibility(View.GONE);
            type1Rl.setVisibility(View.GONE);
            type2Rl.setVisibility(View.VISIBLE);
            PicUtil.displayImage(userOrderBean.getHead_img(), civPhoto);
            tvNamePlate.setText(userOrderBean.getName() + "·" + userOrderBean.getCar_number());
            // This view is labelled car type but shows the order's account here, the same value
            // the call buttons dial; panels 3 and 4 show getAttribute() in the matching view.
            tvCarType.setText(userOrderBean.getAccount());
            sijiMessagePriceTv.setText("￥:" + userOrderBean.getPrice());
            sijiMessageStartTv.setText(userOrderBean.getStart_location());
            sijiMessageEndTv.setText(userOrderBean.getEnd_location());

        } else if (userOrderBean.getStatus().equals("3")||userOrderBean.getStatus().equals("4")) {
            title_right_text.setVisibility(View.GONE);
            title_right_im.setVisibility(View.VISIBLE);
            type1Rl.setVisibility(View.GONE);
            type2Rl.setVisibility(View.VISIBLE);
            PicUtil.displayImage(userOrderBean.getHead_img(), civPhoto);
            tvNamePlate.setText(userOrderBean.getName() + "·" + userOrderBean.getCar_number());
            tvCarType.setText(userOrderBean.getAccount());
            sijiMessagePriceTv.setText("￥:" + userOrderBean.getPrice());
            sijiMessageStartTv.setText(userOrderBean.getStart_location());
            sijiMessageEndTv.setText(userOrderBean.getEnd_location());
        } else if (userOrderBean.getStatus().equals("5")) {
            title_right_text.setVisibility(View.GONE);
            title_right_im.setVisibility(View.VISIBLE);
            type2Rl.setVisibility(View.GONE);
            type3Rl.setVisibility(View.VISIBLE);
            PicUtil.displayImage(userOrderBean.getHead_img(), type3Img);
            type3Name.setText(userOrderBean.getName() + "·" + userOrderBean.getCar_number());
            type3CarType.setText(userOrderBean.getAttribute());
            type3Price.setText("￥:" + userOrderBean.getPrice());
        } else if (userOrderBean.getStatus().equals("6")) {
        }
        // Runs on every call, so each poll answer registers the listener again and restarts the
        // client with the 3-second interval.
        startLocation();
    }

    /**
     * Gates polling from location updates: the listener polls only when this is already true, and
     * then sets it. Answers for statuses 1 to 5 clear it. Traced: update A sees false and sets
     * true, update B polls, and the answer clears it again. If answers arrive between updates, the
     * order is fetched on every second update, about every 6 s.
     */
    public static boolean isFrist = false;

    /**
     * Starts the waiting counter only once a position is known. Before the first location update
     * it does nothing and isMark stays false, so the next status-1 answer tries again.
     */
    @Subscriber(tag = "MainActivitySetTimeMark")
    private void MainActivitySetTimeMark(String tag) {
        if (myLoaction != null) {
            type1Rl.setVisibility(View.VISIBLE);
            setTime();
            isMark = true;
        }
    }

    @Subscriber(tag = "MainActivityUnreadNum")
    private void MainActivityUnreadNum(String tag) {
        unreadNum();
    }

    /**
     * True while the waiting counter runs for the current wait; onCreate and a successful
     * call_town clear it.
     */
    public static boolean isMark = false;

    /**
     * Keeps one of four options selected. The chosen row gets ic_select_xieyi2 and the other three
     * the plain icon, and evaluate gets the matching text for evaluate(). Values outside 1 to 4
     * set pjIndex but change neither icons nor text.
     */
    private void setPJUI(int index) {
        this.pjIndex = index;
        if (index == 1) {
            evaluate = "不满意";
            type4Pj1img.setImageResource(R.mipmap.ic_select_xieyi2);
            type4Pj2img.setImageResource(R.mipmap.ic_select_xieyi);
            type4Pj3img.setImageResource(R.mipmap.ic_select_xieyi);
            type4Pj4img.setImageResource(R.mipmap.ic_select_xieyi);
        } else if (index == 2) {
            evaluate = "一般";
            type4Pj1img.setImageResource(R.mipmap.ic_select_xieyi);
            type4Pj2img.setImageResource(R.mipmap.ic_select_xieyi2);
            type4Pj3img.setImageResource(R.mipmap.ic_select_xieyi);
            type4Pj4img.setImageResource(R.mipmap.ic_select_xieyi);
        } else if (index == 3) {
            evaluate = "满意";
            type4Pj1img.setImageResource(R.mipmap.ic_select_xieyi);
            type4Pj2img.setImageResource(R.mipmap.ic_select_xieyi);
            type4Pj3img.setImageResource(R.mipmap.ic_select_xieyi2);
            type4Pj4img.setImageResource(R.mipmap.ic_select_xieyi);
        } else if (index == 4) {
            evaluate = "非常满意";
            type4Pj1img.setImageResource(R.mipmap.ic_select_xieyi);
            type4Pj2img.setImageResource(R.mipmap.ic_select_xieyi);
            type4Pj3img.setImageResource(R.mipmap.ic_select_xieyi);
            type4Pj4img.setImageResource(R.mipmap.ic_select_xieyi2);
        }
    }

    /**
     * Set by a successful payment result and cleared when evaluate() is accepted. While it is set,
     * getUserOrder returns at once, so polls cannot move the screen off the rating panel.
     */
    public static boolean isend = false;

    /**
     * Restarts the counter display. Any running timer is cancelled first, so two tasks never both
     * advance cnt. cnt is not reset here; callers set it to 0 when a new wait starts.
     */
    private void setTime() {
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's own thread, so the text view is updated through
                // runOnUiThread. cnt++ passes the current count and then advances it, so the first
                // tick shows 00:00 and the next shows 00:01.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //刷新等待计时
                        type1Time.setText(getStringTime(cnt++));
                    }
                });
            }
        };
        //立即开始，每秒更新一次
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Only minutes and seconds are shown, and hours are dropped. For example, 3725 seconds
     * (1 h 2 min 5 s) are shown as "02:05".
     */
    private String getStringTime(int cnt) {
        int min = cnt % 3600 / 60;
        int second = cnt % 60;
        return String.format(Locale.CHINA, "%02d:%02d", min, second);
    }

    /**
     * Seconds waited, shown by getStringTime. Being static, it survives between instances until
     * onCreate, call_town or a new status-1 wait resets it.
     */
    public static int cnt = 0;


    /**
     * Creates the location client and the shared options. bd09ll coordinates match the Baidu map,
     * and the address and location description are requested because the listener reads
     * getAddrStr() and getAddress(). No scan interval is set here; startLocation adds 3000 ms
     * later.
     */
    private void initOption() {
        locationClient = new LocationClient(getApplicationContext());
        //声明LocationClient类实例并配置定位参数
        myListener = new MyLocationListener();
        option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setIsNeedLocationDescribe(true);
        option.setIgnoreKillProcess(true);
    }

    /*
     * 开始定位
     */
    private void initLocation() {
        // Starts location with whatever option holds. Before startLocation has run, no scan
        // interval is set; afterwards the 3000 ms interval stays in the shared option object.
        mBaiduMap.setMyLocationEnabled(true);
        locationClient.registerLocationListener(myListener);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Centres on myLoaction at zoom 18 and makes it the start point. A location update must
     * already have set myLoaction.
     */
    private void myLocation() {
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(myLoaction).zoom(18).build());
        mBaiduMap.setMapStatus(u);
        startLoaction = myLoaction;
    }

    /**
     * Setting startOrder switches the listener to order mode, and location then restarts with
     * updates every 3000 ms.
     */
    private void startLocation() {
        startOrder = true;
        mBaiduMap.setMyLocationEnabled(true);
        locationClient.registerLocationListener(myListener);
        option.setScanSpan(3000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Drops one marker near the last location update, shifted along either latitude or longitude.
     * nextInt(10) - 5 gives -5 to 4, times 0.001 degrees. For example, bo = -3 and aa = 1 put the
     * marker at lng - 0.003. Setting isPosition makes browse-mode updates keep myLoaction current
     * afterwards.
     */
    private void setMark() {
        Random random = new Random();
        int bo = random.nextInt(10) - 5;
        double size = 0.001;
        double size2 = bo * size;
        LatLng p3 = null;
        int aa = random.nextInt(2);
        if (aa == 0) {
            p3 = new LatLng(lat + size2, lng);
        } else {
            p3 = new LatLng(lat, lng + size2);
        }
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_position_cj1);

        MarkerOptions option = new MarkerOptions().position(p3).icon(bitmap);
        mBaiduMap.addOverlay(option);
        isPosition = true;
    }

    /**
     * Time of the last back press that showed the exit hint, compared in onKeyDown.
     */
    private long exitTime = 0;

    @Override
    protected void onPause() {
        //在activity执行onPause时执行mMapView.onPause () ，实现地图生命周期管理
        activity_main_mapview.onPause();
        super.onPause();
    }

    /**
     * Coming back from another screen reloads the drawer's user details and restarts location with
     * the current option.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
        initLocation();
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        activity_main_mapview.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        activity_main_mapview.onDestroy();
        // The route search, the location updates and the wait timer are released together with
        // the map view, so no callback reaches this activity after it is destroyed.
        mSearch.destroy();
        locationClient.stop();
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Back never closes this activity, since both cases return true. A first press, or one more
     * than 2000 ms after the hint, shows the hint and records the time. A press within 2000 ms
     * cancels the toast and calls the application's onTerminate. Presses at 0 and 1500 ms end the
     * app; presses at 0 and 2500 ms show the hint twice.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showShortToast(this, "再按一次 保证退出");
                exitTime = System.currentTimeMillis();
            } else {
                ToastUtil.cancel();
                getApplication().onTerminate();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles every location update in one of two modes chosen by startOrder. Browse mode shows
     * the user's dot, centres at zoom 17 and, unless a start was picked, makes the update the
     * start point. Order mode uploads the position, polls the order when isFrist is set, and
     * redraws driver markers or the charter route by status.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // An update without data, or one arriving when the map view field is null, is ignored.
            if (bdLocation == null || activity_main_mapview == null) {
                return;
            }
            if (!startOrder) {
                mBaiduMap.setMyLocationEnabled(true);
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        .direction(bdLocation.getDirection()).latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_position_me);
                // mCurrentMode is passed as it stands, and the false argument turns off the
                // direction display of the location dot.
                MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, false, mCurrentMarker);
                LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                // The address prefix is cut by a fixed character count, 5 when the province string
                // matches and 2 otherwise. This assumes getAddrStr() is at least that long; a
                // shorter string throws StringIndexOutOfBoundsException. A fix without an address
                // keeps the last one.
                if (bdLocation.getAddrStr() != null) {
                    if (bdLocation.getAddress().toString().indexOf("四川省") != -1) {
                        locations = bdLocation.getAddrStr().substring(5);
                    } else {
                        locations = bdLocation.getAddrStr().substring(2);
                    }
                }
                lat = bdLocation.getLatitude();
                lng = bdLocation.getLongitude();
                //地图状态设置类
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(latLng).zoom(17.0f);
                //地图状态更改为定位状态
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                //设置定位模式
                mBaiduMap.setMyLocationConfigeration(config);
                // Until a start point is picked in onActivityResult, each update becomes both
                // start and own position. If an end point exists, a distance-only route search
                // runs again.
                if (!adderssChose) {
                    address=bdLocation.getAddress().city + bdLocation.getAddress().district + bdLocation.getAddress().street;
                    startLoaction = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    myLoaction = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    if (startLoaction != null && endLoaction != null) {
                        isRoadDistance = true;
                        PlanNode stNode = PlanNode.withLocation(new LatLng(startLoaction.latitude, startLoaction.longitude));
                        PlanNode enNode = PlanNode.withLocation(new LatLng(endLoaction.latitude, endLoaction.longitude));
                        mSearch.setOnGetRoutePlanResultListener(listener);
                        mSearch.drivingSearch((new DrivingRoutePlanOption())
                                .from(stNode).to(enNode));
                    }
                }
                // city is taken from each browse-mode update, whether or not a start was picked.
                city = bdLocation.getCity();
                if (isPosition) {
                    myLoaction = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                }
            } else {
                // Each order-mode update is reported to the server before any other step.
                updateCoordinate(bdLocation.getLongitude(), bdLocation.getLatitude());
                if (isFrist) {
                    getUserOrder();
                }
                isFrist=true;
                // A charter order ("2") in status 4 positions the map on the first update only.
                // The ordinary branch below re-centres on every update.
                if (userOrderBean.getTaker_type_id().equals("2") && userOrderBean.getStatus().equals("4")) {
                    if (!isRoude) {
                        mBaiduMap.setMyLocationEnabled(true);
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(bdLocation.getRadius())
                                .direction(bdLocation.getDirection()).latitude(bdLocation.getLatitude())
                                .longitude(bdLocation.getLongitude()).build();
                        mBaiduMap.setMyLocationData(locData);
                        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_position_me);
                        MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, false, mCurrentMarker);
                        LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                        if (bdLocation.getAddrStr() != null) {
                            if (bdLocation.getAddress().toString().indexOf("四川省") != -1) {
                                locations = bdLocation.getAddrStr().substring(5);
                            } else {
                                locations = bdLocation.getAddrStr().substring(2);
                            }
                        }
                        lat = bdLocation.getLatitude();
                        lng = bdLocation.getLongitude();
                        //地图状态设置类
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(latLng).zoom(17.0f);
                        //地图状态更改为定位状态
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                        //设置定位模式
                        mBaiduMap.setMyLocationConfigeration(config);
                        // From here on, status-4 charter updates leave the map's position alone
                        // for the rest of this instance's life.
                        isRoude = true;
                    }
                } else {//普通定位
                    mBaiduMap.setMyLocationEnabled(true);
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(bdLocation.getRadius())
                            .direction(bdLocation.getDirection()).latitude(bdLocation.getLatitude())
                            .longitude(bdLocation.getLongitude()).build();
                    mBaiduMap.setMyLocationData(locData);
                    mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_position_me);
                    MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, false, mCurrentMarker);
                    LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    if (bdLocation.getAddrStr() != null) {
                        if (bdLocation.getAddress().toString().indexOf("四川省") != -1) {
                            locations = bdLocation.getAddrStr().substring(5);
                        } else {
                            locations = bdLocation.getAddrStr().substring(2);
                        }
                    }
                    lat = bdLocation.getLatitude();
                    lng = bdLocation.getLongitude();
                    //地图状态设置类
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(latLng).zoom(17.0f);
                    //地图状态更改为定位状态
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    //设置定位模式
                    mBaiduMap.setMyLocationConfigeration(config);

                    // Unlike browse mode, myLoaction follows every order-mode update here.
                    myLoaction = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                }
                // Status 2 means a driver has accepted. The wait timer stops and the map shows
                // only a marker at the order's latitude and longitude, which must be numeric
                // strings for parseDouble.
                if (userOrderBean.getStatus().equals("2")) {//等待接驾
                    mBaiduMap.clear();
                    if (timer != null) {
                        timer.cancel();
                        timerTask.cancel();
                        timer = null;
                        timerTask = null;
                    }
                    LatLng latLng = new LatLng(Double.parseDouble(userOrderBean.getLatitude()), Double.parseDouble(userOrderBean.getLongitude()));
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                            .fromResource(R.mipmap.icon_position_cj1);
                    MarkerOptions overlayOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor);
                    mBaiduMap.addOverlay(overlayOptions);
                } else if (userOrderBean.getStatus().equals("4") || userOrderBean.getStatus().equals("5")) {
                    // Cancelling is hidden once status 4 or 5 is reached.
                    title_right_text.setVisibility(View.GONE);
                    if (!isTake) {
                        isTake = true;
                    }
                    // Carpool orders ("1") show the order's position marker. Charter orders ("2")
                    // draw the trip from the order's start and end coordinates instead.
                    if (userOrderBean.getTaker_type_id().equals("1")) {//拼车
                        mBaiduMap.clear();
                        LatLng latLng = new LatLng(Double.parseDouble(userOrderBean.getLatitude()), Double.parseDouble(userOrderBean.getLongitude()));
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.mipmap.icon_position_cj1);
                        MarkerOptions overlayOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor);
                        mBaiduMap.addOverlay(overlayOptions);
                    } else if (userOrderBean.getTaker_type_id().equals("2")) {//包车
                        // The route listener draws the result asynchronously and then sets
                        // isUserRoude. Until that happens, each update clears the map and starts
                        // another search.
                        if (!isUserRoude) {
                            mBaiduMap.clear();
                            PlanNode stNode = PlanNode.withLocation(new LatLng(Double.parseDouble(userOrderBean.getStart_latitude()), Double.parseDouble(userOrderBean.getStart_longitude())));
                            PlanNode enNode = PlanNode.withLocation(new LatLng(Double.parseDouble(userOrderBean.getEnd_latitude()), Double.parseDouble(userOrderBean.getEnd_longitude())));
                            mSearch.setOnGetRoutePlanResultListener(listener);
                            mSearch.drivingSearch((new DrivingRoutePlanOption())
                                    .from(stNode).to(enNode));
                        }
                    }
                } else if (userOrderBean.getStatus().equals("3")) {
                    // Status 3 redraws the marker and sets the waiting-to-depart title on every
                    // update.
                    mBaiduMap.clear();
                    title_right_text.setVisibility(View.GONE);
                    title_center_text.setText("等待出发");
                    LatLng latLng = new LatLng(Double.parseDouble(userOrderBean.getLatitude()), Double.parseDouble(userOrderBean.getLongitude()));
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                            .fromResource(R.mipmap.icon_position_cj1);
                    MarkerOptions overlayOptions = new MarkerOptions().position(latLng).icon(bitmapDescriptor);
                    mBaiduMap.addOverlay(overlayOptions);
                } else if (userOrderBean.getStatus().equals("6")) {
                } else if (userOrderBean.getStatus().equals("0")) {
                    // Here status 0 only stops the timer; getUserOrder does the screen change.
                    if (timer != null) {
                        timer.cancel();
                        timerTask.cancel();
                        timer = null;
                        timerTask = null;
                    }
                } else if (userOrderBean.getStatus().equals("1")) {
                    // While waiting for a driver, the title and the cancel text stay visible.
                    title_center_text.setText("等待接单");
                    title_right_text.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Returns the activity stored by the most recent onCreate. The synchronized block runs only
     * while no instance has been stored.
     */
    public static MapActivity getInstance() {
        if (instance == null) {
            synchronized (MapActivity.class) {
                if (instance == null) {
                    instance = new MapActivity();
                }
            }
        }
        return instance;
    }

    // 定制RouteOverly
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        /**
         * Route overlay used by the route listener, which also makes it the map's marker-click
         * listener when drawing.
         */
        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        /**
         * The end of the route is marked with icon_en.
         */
        @Override
        public BitmapDescriptor getTerminalMarker() {

            return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        }

        /**
         * No custom start icon is given here.
         */
        @Override
        public BitmapDescriptor getStartMarker() {
            return null;
        }

    }

}
