/*
 * Route picker dialog: on create it loads the route list through GetBasicService.route and shows
 * it with RouteAdapter, using the first route's cozy_type4 text as the notice above the list.
 * Tapping a route copies its city names, price, city ids and the bean itself into static fields of
 * IntercityCarpoolActivity, fills the price and tip views passed in, posts an EventBus event
 * tagged searchStartCiry and closes. Those static fields are the state shared with that activity,
 * so whatever reads them sees the last route chosen here.
 */
package com.obvalia.hhdc.hhyh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.intercitycarpool.IntercityCarpoolActivity;
import com.obvalia.hhdc.hhyh.adapters.RouteAdapter;
import com.obvalia.hhdc.hhyh.business.GetBasicService;
import com.obvalia.hhdc.hhyh.entitys.RouteBean;
import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 线路对话框
 */

public class LineDialog extends Dialog {
    private Context mContext;
    private ListView dialog_line_list;
    private RouteAdapter routeAdapter;
    /**
     * Filled only by the route callback; item clicks index into it, which can happen only after
     * the adapter built from it is set.
     */
    private List<RouteBean> routeBeanList;
    private TextView dialog_line_wenxin;
    /**
     * Display views owned by the caller; price_tv and zhekou_tv are the ones written on selection.
     */
    private TextView start_tv,end_tv,price_tv,zhekou_tv;

    public LineDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public LineDialog(Context context, int theme, TextView start_tv, TextView end_tv,TextView price_tv,TextView zhekou_tv) {
        super(context, theme);
        this.mContext = context;
        this.start_tv = start_tv;
        this.end_tv = end_tv;
        this.price_tv = price_tv;
        this.zhekou_tv = zhekou_tv;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_line);
        initView();
        initListener();
        // route runs last so the list view and its click listener exist before data arrives.
        route();
    }

    private void initView() {
        dialog_line_list = findViewById(R.id.dialog_line_list);
        dialog_line_wenxin = findViewById(R.id.dialog_line_wenxin);
    }

    private void initListener() {
        dialog_line_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IntercityCarpoolActivity.start_city = routeBeanList.get(position).getRoute_city_name1();
                IntercityCarpoolActivity.end_city = routeBeanList.get(position).getRoute_city_name2();
                // The price is shown with a yuan suffix; a sale price of 30, for example, displays
                // as 30元.
                price_tv.setText(routeBeanList.get(position).getSale_price() + "元");
                zhekou_tv.setText(routeBeanList.get(position).getTishi());
                IntercityCarpoolActivity.price = routeBeanList.get(position).getSale_price();
                IntercityCarpoolActivity.route_city_id1 = routeBeanList.get(position).getRoute_city_id1();
                IntercityCarpoolActivity.route_city_id2 = routeBeanList.get(position).getRoute_city_id2();
                // Marks in the activity that a route has been picked.
                IntercityCarpoolActivity.is_chose = true;
                IntercityCarpoolActivity.routeBean = routeBeanList.get(position);
                // With this EventBus the second argument is the tag, so only subscribers
                // registered for searchStartCiry receive the string.
                EventBus.getDefault().post("searchStartCiry", "searchStartCiry");
                // The dialog closes only after all shared state and views have been written.
                cancel();
            }
        });
    }

    /**线路列表*/
    private void route() {
        GetBasicService.route(mContext, "1", new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.optInt("status") == 200) {
                        String result = jsonObject.optString("result");
                        routeBeanList = new Gson().fromJson(result, new TypeToken<List<RouteBean>>() {
                        }.getType());
                        // A null or empty result hides the list and leaves the notice text as in
                        // the layout; otherwise the notice comes from the first route only.
                        if (routeBeanList == null || routeBeanList.size() == 0) {
                            dialog_line_list.setVisibility(View.GONE);
                        } else {
                            dialog_line_wenxin.setText(routeBeanList.get(0).getCozy_type4());
                            dialog_line_list.setVisibility(View.VISIBLE);
                        }
                        // The adapter is still set when the list is null or empty, replacing any
                        // earlier one.
                        routeAdapter = new RouteAdapter(mContext, routeBeanList);
                        dialog_line_list.setAdapter(routeAdapter);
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
