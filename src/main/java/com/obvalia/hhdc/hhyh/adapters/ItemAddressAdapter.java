/*
 * Lists Baidu POI search results in item_address rows, the same layout SearchHistoryAdapter fills
 * from LocationBean.
 */
package com.obvalia.hhdc.hhyh.adapters;

import android.content.Context;
import android.view.View;

import com.baidu.mapapi.search.core.PoiInfo;
import com.obvalia.hhdc.hhyh.R;

import java.util.List;

/** Places found by the address search: name and address. */
public class ItemAddressAdapter extends RowAdapter<PoiInfo> {

    public ItemAddressAdapter(Context context, List<PoiInfo> list) {
        super(context, list, R.layout.item_address);
    }

    @Override
    void bind(View row, PoiInfo item) {
        // PoiInfo exposes name and address as public fields, so they are read directly rather than
        // through getters.
        setText(row, R.id.item_address_name, item.name);
        setText(row, R.id.item_address_detail, item.address);
    }
}
