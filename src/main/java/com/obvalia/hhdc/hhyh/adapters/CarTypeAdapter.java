package com.obvalia.hhdc.hhyh.adapters;

import android.content.Context;
import android.view.View;

import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.entitys.CarTypeBean;

import java.util.List;

/** Car types; only the authentication dialog's field type, nothing shows it. */
public class CarTypeAdapter extends RowAdapter<CarTypeBean> {

    public CarTypeAdapter(Context context, List<CarTypeBean> list) {
        super(context, list, R.layout.item_text);
    }

    /**
     * Sets nothing, so every row keeps whatever item_text itself holds.
     */
    @Override
    void bind(View row, CarTypeBean item) {
    }
}
