/*
 * A ListView that shows a StickyGridHeadersSimpleAdapter as a grid through RowAdapter: one row for
 * each group header, followed by rows of up to four items. RowAdapter precomputes its row table in
 * buildRows. It rebuilds that table whenever the wrapped adapter reports a change, before passing
 * the notification on. Any other ListAdapter is set unchanged.
 */
package com.neusoft.gopaynt.base.ui.stickyheadergridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带分组标题的网格：每组先是一行标题（适配器的 getHeaderView），再是每行 NUM_COLUMNS 个条目。
 * 适配器为 StickyGridHeadersSimpleAdapter；条目自己的点击事件照常生效。
 */
public class StickyGridHeadersGridView extends ListView {

    private static final int NUM_COLUMNS = 4;

    private boolean areHeadersSticky = true;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAreHeadersSticky(boolean sticky) {
        this.areHeadersSticky = sticky;
    }

    public boolean areHeadersSticky() {
        return areHeadersSticky;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            // From here on the list holds the RowAdapter, whose positions are rows, not items of
            // the adapter passed in.
            super.setAdapter(new RowAdapter((StickyGridHeadersSimpleAdapter) adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * 把分组的条目排成“标题行 + 条目行”
     */
    private static class RowAdapter extends BaseAdapter {

        private final StickyGridHeadersSimpleAdapter delegate;

        /** 每行：标题行为 {-1, 组首条目位置}，条目行为 {起始位置, 结束位置(不含)} */
        private final List<int[]> rows = new ArrayList<>();

        RowAdapter(StickyGridHeadersSimpleAdapter delegate) {
            this.delegate = delegate;
            // Rows must be rebuilt before notifying, because the list reads getCount and getView
            // right after the notification.
            delegate.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    buildRows();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    buildRows();
                    notifyDataSetInvalidated();
                }
            });
            buildRows();
        }

        /**
         * A group is a run of consecutive positions with equal header ids. Example: 10 items, five
         * with id A and then five with id B, give rows {-1,0}, {0,4}, {4,5}, {-1,5}, {5,9},
         * {9,10}. Equal ids that are not adjacent form separate groups, each with its own header
         * row. An empty adapter gives no rows.
         */
        private void buildRows() {
            rows.clear();
            int count = delegate.getCount();
            int position = 0;
            while (position < count) {
                long headerId = delegate.getHeaderId(position);
                int end = position;
                while (end < count && delegate.getHeaderId(end) == headerId) {
                    end++;
                }
                rows.add(new int[]{-1, position});
                for (int start = position; start < end; start += NUM_COLUMNS) {
                    rows.add(new int[]{start, Math.min(start + NUM_COLUMNS, end)});
                }
                position = end;
            }
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Header rows are type 0 and item rows are type 1, so a recycled convertView handed to
            // getHeaderView was itself a header view.
            return rows.get(position)[0] < 0 ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            // No row is selectable or clickable as a list row; clicks are left to the cell views.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int[] row = rows.get(position);
            if (row[0] < 0) {
                return delegate.getHeaderView(row[1], convertView, parent);
            }
            // Item rows are built fresh on every call and ignore convertView. The delegate also
            // receives null, so item views are not recycled.
            LinearLayout line = new LinearLayout(parent.getContext());
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < NUM_COLUMNS; i++) {
                // A width of 0 with weight 1 splits the row into four equal cells.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                if (row[0] + i < row[1]) {
                    line.addView(delegate.getView(row[0] + i, null, line), lp);
                } else {
                    // A blank filler keeps each cell of a short last row at a quarter of the
                    // width.
                    line.addView(new View(parent.getContext()), lp);
                }
            }
            return line;
        }
    }
}
