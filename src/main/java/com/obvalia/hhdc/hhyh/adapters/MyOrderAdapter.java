/*
 * Lists the user's orders in item_order rows through OrderRows.bind; MyOrderBean carries
 * UserTripListsBean's fields, so these rows match the travel-record lists.
 */
package com.obvalia.hhdc.hhyh.adapters;

import android.content.Context;
import android.view.View;

import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.entitys.MyOrderBean;

import java.util.List;

/** The user's orders of one type (my orders). */
public class MyOrderAdapter extends RowAdapter<MyOrderBean> {

    public MyOrderAdapter(Context context, List<MyOrderBean> list, int mode) {
        super(context, list, R.layout.item_order);
    }

    @Override
    void bind(View row, MyOrderBean item) {
        // Route and price pass through the row_route and row_price format strings.
        OrderRows.bind(row, item.getStart_location(), item.getEnd_location(), item.getTimes(),
                item.getPrice(), item.getStatus());
    }
}
