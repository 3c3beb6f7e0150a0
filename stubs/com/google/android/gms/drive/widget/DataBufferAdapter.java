// Stand-in for the Play services Drive API's DataBufferAdapter (see Drive): a list adapter over the
// items it holds.
package com.google.android.gms.drive.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataBufferAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> items = new ArrayList<>();

    /**
     * Ignores the layout resource, and nothing here adds items, so the adapter stays empty.
     */
    public DataBufferAdapter(Context context, int resource) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
