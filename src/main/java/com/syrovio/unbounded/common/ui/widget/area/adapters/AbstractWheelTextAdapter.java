package com.syrovio.unbounded.common.ui.widget.area.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose items are one layout with a text in it. Subclasses give the count and
 * each item's text; the text goes into the view with the item text resource id, or into the
 * item view itself when that id is 0 and the layout is a TextView.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    private final LayoutInflater inflater;
    private final int itemResourceId;
    private int itemTextResourceId;

    private final DataSetObservable dataSetObservable = new DataSetObservable();

    /**
     * @param itemResource the item layout
     * @param itemTextResource the id of the TextView in it, or 0 for the layout's root
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /** The text of the item at index. */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = cachedView != null ? cachedView : inflater.inflate(itemResourceId, parent, false);
        getTextView(view).setText(getItemText(index));
        return view;
    }

    /** The item layout with no text, for a blank row. */
    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        View view = cachedView != null ? cachedView : inflater.inflate(itemResourceId, parent, false);
        getTextView(view).setText("");
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    private TextView getTextView(View view) {
        if (itemTextResourceId == 0) {
            return (TextView) view;
        }
        return (TextView) view.findViewById(itemTextResourceId);
    }
}
