/*
 * Shows the logged-in user's carpool trips (trip type "1") in a list that pages from the server.
 * onCreateView inflates the layout, then onActivityCreated resets the page, finds the views, wires
 * the listeners and loads page 1, so the views exist before any response touches them. lists sends
 * the current page, and its callbacks either replace userTripLists with a new adapter or append to
 * it, stepping page back when a load fails. A tap sends an order to its details or payment screen
 * depending on its status, and upData lets a caller force a reload of page 1.
 */
package com.obvalia.hhdc.hhyh.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.intercitycarpool.PaymentActivity;
import com.obvalia.hhdc.hhyh.activitys.mine.OrderDetailsActivity;
import com.obvalia.hhdc.hhyh.adapters.JourneyCarPoolAdapter;
import com.obvalia.hhdc.hhyh.business.UserTripService;
import com.obvalia.hhdc.hhyh.entitys.UserTripListsBean;
import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;
import com.obvalia.hhdc.hhyh.utils.LoginUserInfoUtil;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelRecordsCarPoolFragment extends BaseFragment {

    private SwipyRefreshLayout srl_cityCarPool;
    private ListView lv_cityCarPool;
    private View view;

    //城城拼车
    private JourneyCarPoolAdapter adapter;
    /**
     * Null until the first successful load; the refresh listener treats null as a reason to reload
     * instead of paging.
     */
    private List<UserTripListsBean> userTripLists;

    /**
     * The server page the next lists call asks for; it starts at 1 and is sent as a string.
     */
    private int page=1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        view = getView();
        page=1;
        initView();
        initListener();
        lists(true);
    }

    private void initView() {
        lv_cityCarPool = view.findViewById(R.id.lv_cityCarPool);

        srl_cityCarPool = view.findViewById(R.id.srl_cityCarPool);

    }

    private void initListener() {
        lv_cityCarPool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Orders with status 7, 8, 9 or 10 do nothing on tap. Status 5 or 6 with a
                // non-empty evaluate goes to OrderDetailsActivity; 5 or 6 without one, and every
                // other status, goes to PaymentActivity. Each target gets taker_type_id "1" and
                // the order's order_small_id.
                if(!userTripLists.get(position).getStatus().equals("7")&&
                        !userTripLists.get(position).getStatus().equals("8")
                        &&!userTripLists.get(position).getStatus().equals("9")
                        &&!userTripLists.get(position).getStatus().equals("10")){
                    if(userTripLists.get(position).getStatus().equals("5")||userTripLists.get(position).getStatus().equals("6")){
                        if(userTripLists.get(position).getEvaluate()!=null&&!userTripLists.get(position).getEvaluate().equals("")){
                            startActivity(new Intent(getActivity(), OrderDetailsActivity.class)
                                    .putExtra("taker_type_id","1")
                                    .putExtra("order_small_id",userTripLists.get(position).getOrder_small_id()));
                        }else {
                            startActivity(new Intent(getActivity(), PaymentActivity.class)
                                    .putExtra("taker_type_id","1")
                                    .putExtra("order_small_id",userTripLists.get(position).getOrder_small_id()));
                        }
                    }else {
                        startActivity(new Intent(getActivity(), PaymentActivity.class)
                                .putExtra("taker_type_id","1")
                                .putExtra("order_small_id",userTripLists.get(position).getOrder_small_id()));
                    }
                }
            }
        });

        //下拉刷新
        srl_cityCarPool.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull from the top, or any pull before a list came in, reloads page 1; any other
                // direction loads the next page and appends it.
                if(direction== SwipyRefreshLayoutDirection.TOP||userTripLists==null){
                    page=1;
                    lists(true);
                }else {
                    // For example, after pages 1 and 2 have loaded, a bottom pull asks for page 3;
                    // if that fails, page drops back to 2, so the next bottom pull asks for 3
                    // again.
                    page++;
                    lists(false);
                }
            }
        });
    }
    /**
     * reload true replaces the list and creates a new adapter; false appends to the list from the
     * last load. A failed load steps the page back, so the next load-more asks for it again.
     */
    private void lists(final boolean reload){
        // The user id is read on every call, so each request uses whoever is logged in at that
        // moment.
        String user_id = LoginUserInfoUtil.getLoginUserInfoBean(getActivity()).getId();
        UserTripService.lists(getActivity(), user_id, "1", page+"", new HttpResponseUrils() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                srl_cityCarPool.setRefreshing(false);
                // Page 1 is never stepped back, so a failed reload leaves it at 1 rather than 0.
                if(page!=1){
                    --page;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject=new JSONObject(responseString);
                    if(jsonObject.optInt("status")==200){
                        if(reload){
                            userTripLists=new Gson().fromJson(jsonObject.optString("result"),
                                    new TypeToken<List<UserTripListsBean>>(){}.getType());
                            // The third argument is 1 here, the same value as the trip type sent
                            // in the request.
                            adapter=new JourneyCarPoolAdapter(getActivity(),userTripLists,1);
                            lv_cityCarPool.setAdapter(adapter);
                        }else {
                            List<UserTripListsBean> tripListsBeanList=new Gson().fromJson(jsonObject.optString("result"),
                                    new TypeToken<List<UserTripListsBean>>(){}.getType());
                            // Appending keeps the earlier pages in place, and notifyDataSetChanged
                            // redraws the existing adapter instead of setting a new one.
                            userTripLists.addAll(tripListsBeanList);
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        if(page!=1){
                            --page;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(page!=1){
                        --page;
                    }
                }finally {
                    // The spinner is stopped in finally so it ends whether parsing succeeds, the
                    // status is not 200, or a JSONException is caught.
                    srl_cityCarPool.setRefreshing(false);
                }
            }
        });
    }
    /**
     * Public entry point for other code to drop the loaded pages and fetch page 1 again.
     */
    public void upData(){
        page=1;
        lists(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.travel_document_templates,container,false);
    }
}
