/*
 * Shows the logged-in user's freight orders (type "3") in a paged list, following the same load
 * flow as the carpool list but with TownOrderBean rows and its own layout. onActivityCreated finds
 * the views, wires the listeners and loads page 1; later pulls either reload page 1 or append the
 * next page. A tap on any order whose status is not "3" opens OrderDetailsActivity with
 * taker_type_id "3" and its order_small_id; rows with status "3" ignore the tap.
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
import com.obvalia.hhdc.hhyh.activitys.mine.OrderDetailsActivity;
import com.obvalia.hhdc.hhyh.adapters.JourneyCarTownAdapter;
import com.obvalia.hhdc.hhyh.business.UserTripService;
import com.obvalia.hhdc.hhyh.entitys.TownOrderBean;
import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;
import com.obvalia.hhdc.hhyh.utils.LoginUserInfoUtil;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelRecordsCityFreightFragment extends BaseFragment {

    private SwipyRefreshLayout srl_cityCarPool;
    private ListView lv_cityCarPool;
    private View view;

    //城城货运
    private JourneyCarTownAdapter adapter;
    /**
     * Stays null until a load succeeds, and the refresh listener uses that null to force a full
     * reload.
     */
    private List<TownOrderBean> userTripLists;

    /**
     * The page to request next; it starts and resets at 1 and is never lowered below it.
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
                if(!userTripLists.get(position).getStatus().equals("3")){
                    startActivity(new Intent(getActivity(), OrderDetailsActivity.class)
                            .putExtra("taker_type_id","3")
                            .putExtra("order_small_id",userTripLists.get(position).getOrder_small_id()));
                }
            }
        });
        //下拉刷新
        srl_cityCarPool.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull from the top, or any pull before a list came in, resets to page 1 and
                // replaces the list; a pull from the bottom asks for the next page.
                if(direction== SwipyRefreshLayoutDirection.TOP||userTripLists==null){
                    page=1;
                    lists(true);
                }else {
                    page++;
                    lists(false);
                }
            }
        });
    }

    /**
     * With reload true the result replaces the list and gets a new adapter; otherwise it is
     * appended to the list already shown. A failure, a non-200 status or a JSONException steps
     * page back by one unless it is 1, so a failed request for page 4 leaves page at 3 and the
     * next bottom pull tries 4 again.
     */
    private void lists(final boolean reload){
        String user_id = LoginUserInfoUtil.getLoginUserInfoBean(getActivity()).getId();
        // The user id is looked up on each call, the page number is sent as a string, and "3" is
        // sent as the type.
        UserTripService.lists(getActivity(), user_id, "3", page+"", new HttpResponseUrils() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                srl_cityCarPool.setRefreshing(false);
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
                                    new TypeToken<List<TownOrderBean>>(){}.getType());
                            adapter=new JourneyCarTownAdapter(getActivity(),userTripLists,3);
                            lv_cityCarPool.setAdapter(adapter);
                        }else {
                            List<TownOrderBean> tripListsBeanList=new Gson().fromJson(jsonObject.optString("result"),
                                    new TypeToken<List<TownOrderBean>>(){}.getType());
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
                    // Finally stops the refresh spinner on every outcome of a received response;
                    // the failure callback stops it separately.
                    srl_cityCarPool.setRefreshing(false);
                }
            }
        });
    }
    /**
     * Lets other code drop the loaded pages and load page 1 again.
     */
    public void upData(){
        page=1;
        lists(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain lv_cityCarPool and srl_cityCarPool, which initView looks up in
        // the returned view.
        return inflater.inflate(R.layout.travel_document_templates2,container,false);
    }
}
