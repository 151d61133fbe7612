/*
 * Lists city-ride and freight trip records in item_order rows; TownOrderBean adds no fields to
 * UserTripListsBean, so each row is filled exactly as for carpool trips.
 */
package com.obvalia.hhdc.hhyh.adapters;

import android.content.Context;
import android.view.View;

import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.entitys.TownOrderBean;

import java.util.List;

/** City ride and freight trips (travel records). */
public class JourneyCarTownAdapter extends RowAdapter<TownOrderBean> {

    public JourneyCarTownAdapter(Context context, List<TownOrderBean> list, int type) {
        super(context, list, R.layout.item_order);
    }

    @Override
    void bind(View row, TownOrderBean item) {
        // A status that is not an index into row_order_status is shown unchanged.
        OrderRows.bind(row, item.getStart_location(), item.getEnd_location(), item.getTimes(),
                item.getPrice(), item.getStatus());
    }
}
