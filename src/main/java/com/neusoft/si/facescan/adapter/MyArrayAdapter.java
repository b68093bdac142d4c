/*
 * Filters an array of history entries by prefix, dropping typed spaces and upper-casing both sides
 * before comparing. The full list is kept apart from the adapter's own list, so each filter pass
 * starts again from all entries.
 */
package com.neusoft.si.facescan.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 登录历史的下拉适配器: 按输入前缀过滤历史记录 (忽略空白与大小写)
 */
public class MyArrayAdapter<T> extends ArrayAdapter<T> {

    private final List<T> allItems;

    public MyArrayAdapter(Context context, int resource, T[] objects) {
        // Two separate copies: clear() in publishResults empties only the adapter's list, never
        // allItems.
        super(context, resource, new ArrayList<>(Arrays.asList(objects)));
        this.allItems = new ArrayList<>(Arrays.asList(objects));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<T> matched = new ArrayList<>();
                // Example: typed "ab 1" becomes "AB1" and matches "ab123"; null or empty input
                // matches every entry whose text is not empty.
                String prefix = constraint == null ? "" : constraint.toString().replace(" ", "").toUpperCase();
                for (T item : allItems) {
                    String text = String.valueOf(item).toUpperCase();
                    // Spaces inside an entry are kept, and an entry whose text is empty never
                    // matches.
                    if (text.length() > 0 && text.startsWith(prefix)) {
                        matched.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matched;
                results.count = matched.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                clear();
                if (results.values != null) {
                    addAll((List<T>) results.values);
                }
                notifyDataSetChanged();
            }
        };
    }
}
