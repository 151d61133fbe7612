/*
 * Shows a list of routes fetched from the server and, when a row is tapped, hands that route on
 * and closes. onCreate sets the layout, then binds the views, then attaches the click listener,
 * and last starts the request, so the list view exists before the response sets its adapter. A
 * successful response fills routeBeanList, which the adapter displays and the click handler reads
 * by position. With type 1 a tap opens IntercityCarpoolActivity2 with the route's fields as
 * extras; with any other type the route and the tip text are turned into JSON with Gson and posted
 * on the EventBus.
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
import com.obvalia.hhdc.hhyh.activitys.intercitycarpool.IntercityCarpoolActivity2;
import com.obvalia.hhdc.hhyh.adapters.BCRouteAdapter;
import com.obvalia.hhdc.hhyh.business.GetBasicService;
import com.obvalia.hhdc.hhyh.entitys.BanCheLineBean;
import com.obvalia.hhdc.hhyh.utils.HttpResponseUrils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class LineDialog3 extends Dialog {

    private ListView dialog_line_list;
    /** * 上下文 */
    private Context mContext;

    private BCRouteAdapter routeAdapter;
    /**
     * Chooses the tap action in initListener; the one-argument constructor keeps the default 1, so
     * only the three-argument constructor can select the EventBus path.
     */
    private int type = 1;
    private TextView titler_pirce,titler_zhandian,dialog_line_wenxin;
    /**
     * Shared by three users: the response handler fills it, the adapter shows it, and the click
     * handler reads the row at the tapped position.
     */
    private List<BanCheLineBean> routeBeanList=new ArrayList<>();
    public LineDialog3(Context context) {
        super(context);
        this.mContext = context;
    }

    public LineDialog3(Context context, int themeResId, int type) {
        super(context, themeResId);
        this.mContext = context;
        this.type=type;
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

        titler_pirce = findViewById(R.id.titler_pirce);
        titler_zhandian = findViewById(R.id.titler_zhandian);
        dialog_line_wenxin = findViewById(R.id.dialog_line_wenxin);
        // This tip is read back from the view on each tap and forwarded as the "tishi" extra or
        // bean field, so changing this text changes what the receiver gets.
        dialog_line_wenxin.setText("温馨提示两地城区包接送。该线路拼车前期客户量少，拼车时间较长，请选择包车出行。超出接送范围请与驾驶员协商，敬请期待。");

        titler_pirce.setText("价格");
        titler_zhandian.setText("站点");
    }

    private void initListener() {
        dialog_line_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(type==1){
                    mContext.startActivity(new Intent(mContext, IntercityCarpoolActivity2.class)
                            .putExtra("start_city", routeBeanList.get(position).getStart_location())
                            .putExtra("end_city", routeBeanList.get(position).getEnd_location())
                            .putExtra("price", routeBeanList.get(position).getPrice())
                            .putExtra("tishi", dialog_line_wenxin.getText().toString())
                            .putExtra("id", routeBeanList.get(position).getId()));
                }else {
                    BanCheLineBean bean=routeBeanList.get(position);
                    bean.setTishi(dialog_line_wenxin.getText().toString());
                    // The bean is posted as a JSON string tagged "searchStartCiry11", so a
                    // subscriber must listen on that tag and parse the string back.
                    String json=new Gson().toJson(bean);
                    EventBus.getDefault().post(json,"searchStartCiry11");
                }
                // cancel runs after either branch, so the dialog closes once the route has been
                // handed on.
                cancel();
            }
        });
    }

    private void route(){
        GetBasicService.route2(mContext, new HttpResponseUrils() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject=new JSONObject(responseString);
                    // Rows are taken only when the body's status field is 200; any other status,
                    // or a body that is not JSON, leaves the list and adapter as they were.
                    if(jsonObject.optInt("status")==200){
                        ArrayList<BanCheLineBean> beanList=new Gson().fromJson(jsonObject.optString("result"),new TypeToken<List<BanCheLineBean>>(){}.getType());
                        // Rows are appended rather than replacing the list, so the list holds
                        // every row from each successful response; a missing result adds none.
                        if (beanList != null) {
                            routeBeanList.addAll(beanList);
                        }
                        // A new adapter is built over the same list on each success and set on the
                        // list view.
                        routeAdapter=new BCRouteAdapter(mContext,routeBeanList);
                        dialog_line_list.setAdapter(routeAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
