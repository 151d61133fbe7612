/*
 * Shows bus lines from BanCheLineBean in item_route rows; RowAdapter inflates or reuses each row
 * and then calls bind with the bean at that position.
 */
package com.obvalia.hhdc.hhyh.adapters;

import android.content.Context;
import android.view.View;

import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.entitys.BanCheLineBean;

import java.util.List;

/** Bus lines: from → to and the seat price. */
public class BCRouteAdapter extends RowAdapter<BanCheLineBean> {

    public BCRouteAdapter(Context context, List<BanCheLineBean> list) {
        super(context, list, R.layout.item_route);
    }

    @Override
    void bind(View row, BanCheLineBean item) {
        // Start and end are passed into the row_route format string, so that string decides how
        // the two places read together.
        setText(row, R.id.item_route_name, context.getString(R.string.row_route,
                item.getStart_location(), item.getEnd_location()));
        setText(row, R.id.item_route_price, context.getString(R.string.row_price, item.getPrice()));
    }
}
