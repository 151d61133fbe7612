/*
 * Lists carpool trip records in item_order rows; route, time, price and status go to
 * OrderRows.bind, which MyOrderAdapter and JourneyCarTownAdapter share.
 */
package com.obvalia.hhdc.hhyh.adapters;

import android.content.Context;
import android.view.View;

import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.entitys.UserTripListsBean;

import java.util.List;

/** Carpool trips (travel records). */
public class JourneyCarPoolAdapter extends RowAdapter<UserTripListsBean> {

    public JourneyCarPoolAdapter(Context context, List<UserTripListsBean> list, int type) {
        super(context, list, R.layout.item_order);
    }

    @Override
    void bind(View row, UserTripListsBean item) {
        // A status that is an index into row_order_status is shown as that word, e.g. "2" gives
        // the third entry.
        OrderRows.bind(row, item.getStart_location(), item.getEnd_location(), item.getTimes(),
                item.getPrice(), item.getStatus());
    }
}
