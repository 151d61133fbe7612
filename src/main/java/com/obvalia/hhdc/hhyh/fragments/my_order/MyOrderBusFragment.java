/*
 * Lists the signed-in user's orders of type "4" from UserCallService.my_order in a pull-to-refresh
 * list of MyOrderBean rows. After the view exists, onActivityCreated binds the views, installs the
 * refresh listener and loads page 1. A top pull, or any pull before a list has arrived, rebuilds
 * the list and its adapter from page 1. A bottom pull fetches the next page and appends it. The
 * page counter moves forward before each bottom-pull request and moves back when that request does
 * not succeed.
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

public class MyOrderBusFragment extends BaseFragment {
    private View view;
    private SwipyRefreshLayout srl_cityCarPool;
    private ListView lv_cityCarPool;
    /**
     * Last page requested. Example: while showing pages 1 to 3 it is 3; a bottom pull sets it to
     * 4, and a failure returns it to 3.
     */
    private int page = 1;
    /**
     * Null until a reload succeeds. The adapter keeps a reference to this list, so later pages
     * appended to it show up after a notify.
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
        // initView reads this field, so it must be assigned before initView runs.
        view=getView();
        page = 1;
        initView();
        initListener();
        // The first load comes after initView, because the response callbacks touch both views.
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
                    // The page is advanced before the request; lists steps it back when the
                    // request fails, so that page is asked for again next time.
                    page += 1;
                    lists(false);
                }
            }
        });
    }

    /**
     * reload asks for a full reload with a new adapter versus appending the fetched page to the
     * existing list.
     */
    private void lists(final boolean reload) {
        // The user id comes from the stored login info, and the page number is sent as a string
        // together with the "4".
        String id = LoginUserInfoUtil.getLoginUserInfoBean(getActivity()).getId();
        UserCallService.my_order(getActivity(), id, "4", page + "", new HttpResponseUrils() {
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                // A failed request stops the spinner and takes back the advance made by a bottom
                // pull. Page 1 is left as it is, so the counter stays at 1 or above.
                srl_cityCarPool.setRefreshing(false);
                if (page != 1) {
                    page -= 1;
                }
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Success is judged by the "status" field in the body, not by the HTTP status
                    // code.
                    if (jsonObject.optInt("status") == 200) {
                        if (reload) {
                            // A reload creates a fresh list and adapter, so any rows appended
                            // earlier are discarded.
                            userTripLists = new Gson().fromJson(jsonObject.optString("result"), new TypeToken<List<MyOrderBean>>() {}.getType());
                            adapter = new MyOrderAdapter(getActivity(), userTripLists, 2);
                            lv_cityCarPool.setAdapter(adapter);
                        } else {
                            List<MyOrderBean> list = new Gson().fromJson(jsonObject.optString("result"), new TypeToken<List<MyOrderBean>>() {}.getType());
                            // Appending needs the list and adapter from an earlier successful
                            // reload; until then a bottom pull reloads instead.
                            userTripLists.addAll(list);
                            // The adapter was built on userTripLists itself, so a notify is enough
                            // to show the appended rows.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A body whose status is not 200 undoes the page advance, so the same page
                        // is requested again on the next bottom pull.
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
                    // Runs on every path through onSuccess, so the spinner never keeps spinning
                    // after a response that cannot be parsed.
                    srl_cityCarPool.setRefreshing(false);
                }
            }
        });
    }
}
