/*
 * Lists phone entries in item_text rows, one content string each.
 */
package com.obvalia.hhdc.hhyh.adapters;

import android.content.Context;
import android.view.View;

import com.obvalia.hhdc.hhyh.R;
import com.obvalia.hhdc.hhyh.entitys.UserCallInfo;

import java.util.List;

/** Phone numbers, one a row. */
public class TelephoneAdapter extends RowAdapter<UserCallInfo.TelephoneBean> {

    public TelephoneAdapter(Context context, List<UserCallInfo.TelephoneBean> list) {
        super(context, list, R.layout.item_text);
    }

    @Override
    void bind(View row, UserCallInfo.TelephoneBean item) {
        // The content string is shown as it is, with no formatting.
        setText(row, R.id.item_text, item.getContent());
    }
}
