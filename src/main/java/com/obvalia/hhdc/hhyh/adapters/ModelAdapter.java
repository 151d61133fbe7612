/*
 * Shows plain strings, one per item_text row, with no bean to map from.
 */
package com.obvalia.hhdc.hhyh.adapters;

import android.content.Context;
import android.view.View;

import com.obvalia.hhdc.hhyh.R;

import java.util.ArrayList;

/** One text a row. */
public class ModelAdapter extends RowAdapter<String> {

    public ModelAdapter(Context context, ArrayList<String> list) {
        super(context, list, R.layout.item_text);
    }

    @Override
    void bind(View row, String item) {
        // A null string in the list leaves the text view empty.
        setText(row, R.id.item_text, item);
    }
}
