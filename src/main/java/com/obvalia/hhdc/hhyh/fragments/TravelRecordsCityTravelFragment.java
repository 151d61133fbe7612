/*
 * Shows the signed-in user's trips of type "2" in a pull-to-refresh list, fetched a page at a time
 * from UserTripService and parsed with Gson into TownOrderBean rows. onActivityCreated finds the
 * views, loads page 1 and then wires the listeners. A top pull reloads page 1 and swaps in a new
 * adapter, and a bottom pull asks for the next page and appends it to the same list. The page
 * field is shared by the listener and both response callbacks, and it never drops below 1. Tapping
 * a row opens either order details or payment, chosen from that row's fields.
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
import com.obvalia.hhdc.hhyh.adapters.JourneyCarTownAdapter;
import com.obvalia.hhdc.hhyh.business.UserTripService;
import com.obvalia.hhdc.hhyh.entitys.TownOrderBean;
import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;
import com.obvalia.hhdc.hhyh.utils.LoginUserInfoUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelRecordsCityTravelFragment extends BaseFragment {
    private View view;
    private SwipyRefreshLayout srl_cityCarPool;
    private ListView lv_cityCarPool;
    /**
     * Page number sent with the next request. Example: after pages 1 and 2 have loaded it is 2; a
     * bottom pull makes it 3, and if that request fails it goes back to 2.
     */
    private int page = 1;
    /**
     * Rows shown by the adapter. It stays null until the first successful reload, and later pages
     * are added to this same list object, so the adapter sees them.
     */
    private List<TownOrderBean> userTripLists;
    private JourneyCarTownAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.travel_document_templates3, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        view = getView();
        // Resetting here means that a second onActivityCreated on the same instance starts again
        // from page 1, not from the last page it reached.
        page = 1;
        // initView has to run before lists, because both response callbacks use srl_cityCarPool
        // and lv_cityCarPool.
        initView();
        lists(true);
        initListener();
    }


    private void initView() {
        lv_cityCarPool = getView().findViewById(R.id.travel_document_templates3_lv);
        srl_cityCarPool = getView().findViewById(R.id.travel_document_templates3_srl);

    }

    private void initListener() {
        lv_cityCarPool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes userTripLists directly, which is the list the adapter was built
                // on. Rows whose status is "7" do nothing when tapped. Any other row opens a
                // screen keyed by its order_small_id, with taker_type_id "2".
                if (!userTripLists.get(position).getStatus().equals("7")){
                    // A non-null, non-empty evaluate opens OrderDetailsActivity; a null or ""
                    // evaluate opens PaymentActivity.
                    if (userTripLists.get(position).getEvaluate()!=null&&!userTripLists.get(position).getEvaluate().equals("")) {
                        startActivity(new Intent(getActivity(), OrderDetailsActivity.class)
                                .putExtra("taker_type_id","2")
                                .putExtra("order_small_id",userTripLists.get(position).getOrder_small_id())
                        );
                    }else {
                        startActivity(new Intent(getActivity(), PaymentActivity.class)
                                .putExtra("taker_type_id","2")
                                .putExtra("order_small_id",userTripLists.get(position).getOrder_small_id())

                        );

                    }

                }
            }
        });
        srl_cityCarPool.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull before the first list came in reloads page 1, as a top pull does.
                if (direction == SwipyRefreshLayoutDirection.TOP || userTripLists == null) {
                    page = 1;
                    lists(true);
                } else {
                    // A bottom pull advances the page before the request; lists steps it back when
                    // the request fails, answers non-200 or cannot be parsed.
                    page += 1;
                    lists(false);
                }
            }
        });
    }

    /**
     * reload asks for a full reload (new list and new adapter) versus appending the current page to
     * the existing list.
     */
    private void lists(final boolean reload) {
        // The user id is read from the stored login info on every call. The page number is sent as
        // a string, together with the "2".
        String id = LoginUserInfoUtil.getLoginUserInfoBean(getActivity()).getId();
        UserTripService.lists(getActivity(), id, "2", page+"", new HttpResponseUrils() {
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                // Stops the spinner and undoes the page advance made by the bottom pull. On page 1
                // there is nothing to undo, so a failed reload leaves page at 1.
                srl_cityCarPool.setRefreshing(false);
                if (page != 1) {
                    page -= 1;
                }
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Only a status of 200 inside the body counts as success, whatever the HTTP
                    // status code was; any other value is handled like a failure.
                    if (jsonObject.optInt("status") == 200) {
                        if (reload) {
                            // A reload replaces both the list and the adapter, which drops the
                            // rows of earlier pages. Every caller sets page to 1 before it asks
                            // for a reload.
                            userTripLists = new Gson().fromJson(jsonObject.optString("result"), new TypeToken<List<TownOrderBean>>() {}.getType());
                            adapter = new JourneyCarTownAdapter(getActivity(), userTripLists, 2);
                            lv_cityCarPool.setAdapter(adapter);
                        } else {
                            List<TownOrderBean> list = new Gson().fromJson(jsonObject.optString("result"), new TypeToken<List<TownOrderBean>>() {}.getType());
                            // Appending follows a reload that succeeded: until then a bottom pull
                            // reloads instead.
                            userTripLists.addAll(list);
                            // notifyDataSetChanged is enough here because the adapter holds this
                            // same list object.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (page != 1) {
                            page -= 1;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (page != 1) {
                        page -= 1;
                    }
                } finally {
                    // The spinner stops on every path through onSuccess, including a body that
                    // cannot be parsed as JSON.
                    srl_cityCarPool.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Lets other code reload from the first page, in the same way as a top pull.
     */
    public void upData() {
        page = 1;
        lists(true);
    }
}
