package com.obvalia.hhdc.hhyh.adapters;

import android.view.View;

import com.obvalia.hhdc.hhyh.R;

/**
 * Fills an item_order row, shared by the three order adapters.
 */
class OrderRows {

    static void bind(View row, String start, String end, String times, String price, String status) {
        RowAdapter.setText(row, R.id.item_order_route, row.getContext().getString(R.string.row_route, start, end));
        RowAdapter.setText(row, R.id.item_order_time, times);
        RowAdapter.setText(row, R.id.item_order_price, row.getContext().getString(R.string.row_price, price));
        RowAdapter.setText(row, R.id.item_order_status, statusWord(row, status));
    }

    /** The status "0".."6" in words; any other status as it is. */
    private static String statusWord(View row, String status) {
        String[] words = row.getResources().getStringArray(R.array.row_order_status);
        for (int i = 0; i < words.length; i++) {
            // This is an exact string match on the index. "4" picks words[4], while "04", " 4" or
            // null fall through unchanged.
            if (String.valueOf(i).equals(status)) {
                return words[i];
            }
        }
        // A null status returns null, which setText shows as empty.
        return status;
    }
}
