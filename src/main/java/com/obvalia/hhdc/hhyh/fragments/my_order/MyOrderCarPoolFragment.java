/*
 * Pulls the signed-in user's orders of type "1" from UserCallService.my_order into a
 * pull-to-refresh list built with MyOrderAdapter. onActivityCreated binds the two views, installs
 * the refresh listener and then requests page 1. A top pull starts over from page 1 with a new
 * list and adapter, while a bottom pull appends the next page to the current list. The page field
 * is advanced by the listener before each request, and it is rolled back by whichever callback
 * reports a failure.
 */
package com.obvalia.hhdc.hhyh.fragments.my_order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.adapters.MyOrderAdapter;
import com.obvalia.hhdc.hhyh.business.UserCallService;
import com.obvalia.hhdc.hhyh.entitys.MyOrderBean;
import com.obvalia.hhdc.hhyh.fragments.BaseFragment;
import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;
import com.obvalia.hhdc.hhyh.utils.LoginUserInfoUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼车
 */
public class MyOrderCarPoolFragment extends BaseFragment {
    private View view;
    private SwipyRefreshLayout srl_cityCarPool;
    private ListView lv_cityCarPool;
    /**
     * Page last asked for. For example, if page 2 is showing, a bottom pull asks for page 3; if
     * that fails, page returns to 2, and a later bottom pull asks for 3 again.
     */
    private int page = 1;
    /**
     * Stays null until the first successful reload. The adapter shares this list, so appending to
     * it changes what the adapter shows.
     */
    private List<MyOrderBean> userTripLists;
    private MyOrderAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_order, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view field must be set first, because initView looks the widgets up through it.
        view = getView();
        page = 1;
        initView();
        initListener();
        // Runs after initView, since both response callbacks use the list view and the refresh
        // layout.
        lists(true);
    }


    private void initView() {
        lv_cityCarPool = view.findViewById(R.id.lv_cityCarPool);
        srl_cityCarPool = view.findViewById(R.id.srl_cityCarPool);

    }

    private void initListener() {

        srl_cityCarPool.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP || userTripLists == null) {
                    page = 1;
                    lists(true);
                } else {
                    // The page is advanced before the request and restored when the request
                    // fails.
                    page += 1;
                    lists(false);
                }
            }
        });
    }

    /**
     * reload asks for a full reload with a new adapter versus appending the fetched page to the
     * current list.
     */
    private void lists(final boolean reload) {
        // Each request reads the user id from the stored login info and sends the page number as a
        // string, along with the "1".
        String id = LoginUserInfoUtil.getLoginUserInfoBean(getActivity()).getId();
        UserCallService.my_order(getActivity(), id, "1", page + "", new HttpResponseUrils() {
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                // Clears the spinner and reverts a bottom pull's page advance. When page is
                // already 1 it is left alone, so it never goes below 1.
                srl_cityCarPool.setRefreshing(false);
                if (page != 1) {
                    page -= 1;
                }
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // The body's own status field decides success; a non-200 value there is
                    // handled like a failure.
                    if (jsonObject.optInt("status") == 200) {
                        if (reload) {
                            // Reloading discards the current rows and builds a new adapter around
                            // the freshly parsed page.
                            userTripLists = new Gson().fromJson(jsonObject.optString("result"), new TypeToken<List<MyOrderBean>>() {}.getType());
                            adapter = new MyOrderAdapter(getActivity(), userTripLists, 1);
                            lv_cityCarPool.setAdapter(adapter);
                        } else {
                            List<MyOrderBean> list = new Gson().fromJson(jsonObject.optString("result"), new TypeToken<List<MyOrderBean>>() {}.getType());
                            // Appending relies on an earlier successful reload, because the list
                            // and adapter stay null until then; a bottom pull reloads before it.
                            userTripLists.addAll(list);
                            // Works without a new adapter because the adapter holds userTripLists
                            // by reference.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Steps back the page advanced by the bottom pull, so the same page is
                        // asked for on the next pull.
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
                    // The spinner stops whichever way onSuccess ends, including when the body
                    // cannot be parsed as JSON.
                    srl_cityCarPool.setRefreshing(false);
                }
            }
        });
    }
}
