/*
 * Shows carpool lines from RouteBean in item_route rows, the layout BCRouteAdapter also fills,
 * reading the two city names and the sale price.
 */
package com.obvalia.hhdc.hhyh.adapters;

import android.content.Context;
import android.view.View;

import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.entitys.RouteBean;

import java.util.List;

/** Carpool lines: from → to and the seat price. */
public class RouteAdapter extends RowAdapter<RouteBean> {

    public RouteAdapter(Context context, List<RouteBean> list) {
        super(context, list, R.layout.item_route);
    }

    @Override
    void bind(View row, RouteBean item) {
        // City name 1 fills the start slot and city name 2 the end slot, in the order row_route
        // receives them.
        setText(row, R.id.item_route_name, context.getString(R.string.row_route,
                item.getRoute_city_name1(), item.getRoute_city_name2()));
        setText(row, R.id.item_route_price, context.getString(R.string.row_price, item.getSale_price()));
    }
}
