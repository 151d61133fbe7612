/*
 * Route picker dialog that loads the route list the same way as LineDialog, but on a tap starts
 * IntercityCarpoolActivity with the chosen route and the caller's location in Intent extras
 * instead of writing static fields. The constructor stores a location description and coordinates;
 * onCreate sets the dialog_line layout, attaches the click handler and then requests routes. After
 * launching the activity it still posts the searchStartCiry EventBus event and closes.
 */
package com.obvalia.hhdc.hhyh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

public class LineDialog2 extends Dialog {
    private Context mContext;
    private ListView dialog_line_list;
    private RouteAdapter routeAdapter;
    private List<RouteBean> routeBeanList;
    private TextView dialog_line_wenxin;
    /**
     * locations, lat and lng come from the caller and are passed on as the location, latitude and
     * longitude extras.
     */
    private String locations,city;
    private double lat,lng;

    public LineDialog2(Context context) {
        super(context);
        this.mContext = context;
    }

    public LineDialog2(Context context, int theme, String locations, double lat, double lng, String city) {
        super(context, theme);
        this.mContext = context;
        this.locations = locations;
        this.lat = lat;
        this.lng = lng;
        this.city = city;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_line);
        initView();
        initListener();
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
                // Each extra is read from the tapped route by its position in routeBeanList, which
                // the adapter was built from; passing routeBean itself needs RouteBean to be
                // Serializable or Parcelable, as putExtra has no other overload for an arbitrary
                // object.
                mContext.startActivity(new Intent(mContext, IntercityCarpoolActivity.class).putExtra("location", locations)
                        .putExtra("longitude", lng).putExtra("latitude", lat)
                        .putExtra("start_city", routeBeanList.get(position).getRoute_city_name1())
                        .putExtra("end_city", routeBeanList.get(position).getRoute_city_name2())
                        .putExtra("price", routeBeanList.get(position).getSale_price())
                        .putExtra("route_city_id1", routeBeanList.get(position).getRoute_city_id1())
                        .putExtra("route_city_id2", routeBeanList.get(position).getRoute_city_id2())
                        .putExtra("is_chose", true)
                        .putExtra("tishi", routeBeanList.get(position).getTishi())
                        .putExtra("routeBean", routeBeanList.get(position)));
                // Posted after startActivity, so subscribers tagged searchStartCiry are notified
                // even though the route data travels in the Intent.
                EventBus.getDefault().post("searchStartCiry", "searchStartCiry");
                cancel();
            }
        });
    }

    /**线路列表*/
    private void route() {
        // The list is requested with exactly the same arguments as LineDialog uses.
        GetBasicService.route(mContext, "1", new HttpResponseUrils() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.optInt("status") == 200) {
                        String result = jsonObject.optString("result");
                        routeBeanList = new Gson().fromJson(result, new TypeToken<List<RouteBean>>() {
                        }.getType());
                        // Null or empty results hide the list and leave the notice text as in the
                        // layout; otherwise the notice comes from the first route only.
                        if (routeBeanList == null || routeBeanList.size() == 0) {
                            dialog_line_list.setVisibility(View.GONE);
                        } else {
                            dialog_line_wenxin.setText(routeBeanList.get(0).getCozy_type4());
                            dialog_line_list.setVisibility(View.VISIBLE);
                        }
                        // The adapter is set even for an empty or null list, so click positions
                        // always match the rows of routeBeanList.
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
