package com.obvalia.hhdc.hhyh.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list of beans shown one row layout each; the list may be null (no rows). The adapter keeps
 * the caller's list, so rows added to it show after notifyDataSetChanged().
 */
abstract class RowAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final List<T> list;
    private final int layout;

    RowAdapter(Context context, List<T> list, int layout) {
        this.context = context;
        this.list = list;
        this.layout = layout;
    }

    /** Fills a row with one bean. */
    abstract void bind(View row, T item);

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // The list view does not reach this when the list is null, since getCount() is then zero.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Beans share no id field, so the position serves. It changes when rows are inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous bean's texts, so bind must set every field it
        // shows.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false);
        bind(row, getItem(position));
        return row;
    }

    /**
     * id must name a TextView inside row, or this throws.
     */
    static void setText(View row, int id, CharSequence text) {
        ((TextView) row.findViewById(id)).setText(text);
    }
}
