/*
 * Shows saved LocationBean entries in item_address rows, matching the layout of
 * ItemAddressAdapter's search results.
 */
package com.obvalia.hhdc.hhyh.adapters;

import android.content.Context;
import android.view.View;

import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.entitys.LocationBean;

import java.util.List;

/** Addresses picked before: name and address. */
public class SearchHistoryAdapter extends RowAdapter<LocationBean> {

    public SearchHistoryAdapter(Context context, List<LocationBean> list) {
        super(context, list, R.layout.item_address);
    }

    @Override
    void bind(View row, LocationBean item) {
        // Only name and address are shown; the coordinates, which LocationBean.equals compares,
        // are not.
        setText(row, R.id.item_address_name, item.getName());
        setText(row, R.id.item_address_detail, item.getAddress());
    }
}
