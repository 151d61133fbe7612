/*
 * Bottom-anchored, full-width picker dialog that fetches a list of strings for the given id and
 * writes the tapped string into a caller-supplied TextView. The constructor stores type, id and
 * the target view; onCreate sizes the window and calls initView, which titles the dialog by type,
 * attaches the click handler and then starts the request. The response fills arrayList, which
 * backs the adapter, so click positions index the same list the rows were built from. personal
 * sends the logged-in user's fields, chosen by type, to PublicUserService and closes the dialog
 * once the response arrives.
 */
package com.obvalia.hhdc.hhyh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.adapters.CarTypeAdapter;
import com.obvalia.hhdc.hhyh.adapters.ModelAdapter;
import com.obvalia.hhdc.hhyh.business.GetBasicService;
import com.obvalia.hhdc.hhyh.business.PublicUserService;
import com.obvalia.hhdc.hhyh.entitys.CarTypeBean;
import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;
import com.obvalia.hhdc.hhyh.utils.LoginUserInfoUtil;
import com.obvalia.hhdc.hhyh.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证对话框
 */

public class AuthenticationDialog extends Dialog {
    private Context context;
    private TextView dialog_authentication_title;
    private ListView dialog_authentication_list;
    private ModelAdapter modelAdapter;
    private CarTypeAdapter carTypeAdapter;
    private List<CarTypeBean> carTypeBeanList;
    private int type;//type=1起点,type=2终点
    /**
     * Key passed to GetBasicService.getAction when the list is loaded.
     */
    private String id;
    /**
     * Set only by the five-argument constructor; the row click handler writes the chosen string
     * into it.
     */
    private TextView cartype;
    private boolean isSet = false;
    /**
     * Backing data for the list adapter; rows are appended to it in the load callback.
     */
    private ArrayList<String> arrayList = new ArrayList<>();
    public AuthenticationDialog(Context context) {
        super(context);
        this.context = context;
    }
    public AuthenticationDialog(Context context, int theme, int type, String id, TextView car_type_tv) {
        super(context, theme);
        this.context = context;
        this.type = type;
        this.id = id;
        this.cartype = car_type_tv;
        isSet = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_authentication);
        //将对话框的布局设置在屏幕底部
        getWindow().setGravity(Gravity.BOTTOM);

        //获取屏幕尺寸，并将对话框宽度设置为屏幕宽度
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // The width comes from the default display and is applied through the window's layout
        // params after setContentView, so the dialog spans the full screen width.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = display.getWidth();
        getWindow().setAttributes(params);
        initView();
    }

    private void initView() {
        dialog_authentication_title = findViewById(R.id.dialog_authentication_title);
        dialog_authentication_list = findViewById(R.id.dialog_authentication_list);
        // Any type other than 1 or 2 leaves the title as set in the layout.
        if (type == 1) {
            dialog_authentication_title.setText("起点");
        } else if (type == 2) {
            dialog_authentication_title.setText("终点");
        }
        dialog_authentication_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index in an adapter built over arrayList, so it selects the
                // same string shown in that row.
                cartype.setText(arrayList.get(position));
                cancel();
            }
        });
        initModelList();
    }

    private void initModelList() {
        GetBasicService.getAction(context, id, new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // The status checked is the one in the JSON body, not the HTTP statusCode
                    // argument; any other value leaves the list without an adapter.
                    if (jsonObject.optInt("status") == 200) {
                        String result = jsonObject.optString("result");
                        // optString yields an empty string when result is missing and Gson returns
                        // null for empty input, so list can be null; for a JSON array of two
                        // strings it holds those two.
                        ArrayList list = new Gson().fromJson(result,new TypeToken<List<String>>(){}.getType());
                        if (list != null && list.size() >= 1) {
                            arrayList.addAll(list);
                        }
                        // The adapter is created even when nothing was added, so an empty result
                        // shows an empty list.
                        modelAdapter = new ModelAdapter(context, arrayList);
                        dialog_authentication_list.setAdapter(modelAdapter);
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

    private void initLineList() {
        GetBasicService.route(context, id, new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    private void personal() {
        // The user id comes from the stored login info; the other fields sent depend on type.
        String user_id = LoginUserInfoUtil.getLoginUserInfoBean(context).getId();
        String taker_auth_city;
        String taker_type_id;
        String route_city_id1;
        String route_city_id2;
        // Type 1 sends only the user's taker type id, type 2 sends both route city ids, and any
        // other type sends all of them as null; the auth city and the fourth argument are null in
        // every case.
        if (type == 1) {//起点
            taker_auth_city = null;
            taker_type_id = LoginUserInfoUtil.getLoginUserInfoBean(context).getTaker_type_id();
            route_city_id1 = null;
            route_city_id2 = null;
        } else if (type == 2) {//终点
            taker_auth_city = null;
            taker_type_id = null;
            route_city_id1 = LoginUserInfoUtil.getLoginUserInfoBean(context).getRoute_city_id1();
            route_city_id2 = LoginUserInfoUtil.getLoginUserInfoBean(context).getRoute_city_id2();
        } else {
            taker_auth_city = null;
            taker_type_id = null;
            route_city_id1 = null;
            route_city_id2 = null;
        }
        PublicUserService.personal(context, user_id, taker_auth_city, null, taker_type_id, route_city_id1, route_city_id2, new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    ToastUtil.showShortToast(context, jsonObject.optString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally dismisses the dialog after a successful response even
                    // when its body is not valid JSON.
                    cancel();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }
}
