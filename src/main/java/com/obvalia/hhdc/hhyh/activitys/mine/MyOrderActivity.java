/*
 * Switches between four order lists. Each tab click puts a new fragment for that tab into
 * activity_my_order_fl and colors the tabs; onCreate opens the first tab by calling onClick
 * directly.
 */
package com.obvalia.hhdc.hhyh.activitys.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.activitys.BaseActivity;
import com.obvalia.hhdc.hhyh.fragments.TravelRecordsCarPoolFragment;
import com.obvalia.hhdc.hhyh.fragments.TravelRecordsCityFreightFragment;
import com.obvalia.hhdc.hhyh.fragments.TravelRecordsCityTravelFragment;
import com.obvalia.hhdc.hhyh.fragments.my_order.MyOrderBusFragment;

// 我的订单: four tabs, one order list fragment each (拼车 1, 网约车 2, 货运 3, 班车 4)
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    private ImageView title_back_img; // 返回
    private TextView title_center_text; // 标题
    private TextView[] tabs; // 拼车 / 网约车 / 货运 / 班车

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        title_center_text = findViewById(R.id.title_center_text);
        title_center_text.setText("我的订单");
        title_back_img = findViewById(R.id.title_back_img);
        title_back_img.setVisibility(View.VISIBLE);
        title_back_img.setOnClickListener(this);
        tabs = new TextView[]{
                findViewById(R.id.activity_my_order_carpool_tv),
                findViewById(R.id.activity_my_order_city_travel_tv),
                findViewById(R.id.activity_my_order_freight_tv),
                findViewById(R.id.activity_my_order_bus_tv)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // Going through onClick both loads the first tab's fragment and colors the tabs, so the
        // screen opens on 拼车 with that tab highlighted.
        onClick(tabs[0]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.title_back_img:
                finish();
                // return rather than break, so the back click skips the recoloring loop below.
                return;
            case R.id.activity_my_order_carpool_tv:
                // Each click creates a new fragment instance, including a repeated click on the
                // tab already showing.
                show(new TravelRecordsCarPoolFragment());
                break;
            case R.id.activity_my_order_city_travel_tv:
                show(new TravelRecordsCityTravelFragment());
                break;
            case R.id.activity_my_order_freight_tv:
                show(new TravelRecordsCityFreightFragment());
                break;
            case R.id.activity_my_order_bus_tv:
                show(new MyOrderBusFragment());
                break;
        }
        // The chosen tab is orange, the others dark.
        for (TextView tab : tabs) {
            // Views are compared by reference, so only the clicked tab is orange; in onCreate that
            // is tabs[0].
            tab.setTextColor(getResources().getColor(tab == v ? R.color.color_FD8725 : R.color.color_333333));
        }
    }

    private void show(Fragment fragment) {
        // replace removes whatever fragment the container held, so only one order list is attached
        // at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_my_order_fl, fragment).commit();
    }
}
