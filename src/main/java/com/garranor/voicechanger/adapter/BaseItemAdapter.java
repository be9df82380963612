package com.garranor.voicechanger.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.audio.AppUtils;

import java.util.ArrayList;

/**
 * Base for list adapters over an untyped item list. Subclasses supply a compact and a full row
 * view, and getView picks one per call.
 */
public abstract class BaseItemAdapter extends BaseAdapter {

    /**
     * The activity context the adapter works in.
     */
    public Context context;
    /**
     * The list of items displayed.
     */
    public ArrayList items;

    /**
     * Screen width cached when the adapter is created.
     */
    private int screenWidth;
    /**
     * Screen height cached when the adapter is created.
     */
    private int screenHeight;
    /**
     * Flag indicating which contents view should be constructed.
     */
    private boolean useAlternateView;
    /**
     * Boolean states per item, sized to the item list.
     */
    private SparseBooleanArray checkedStates;

    /**
     * Constructor for the adapter setting the context and the list.
     *
     * @param context The current context activity.
     * @param itemList The list of items to be shown.
     */
    public BaseItemAdapter(Activity context, ArrayList itemList) {
        this.context = context;
        this.items = itemList;

        // The list size is only the initial capacity; the map is not resized when items are added
        // or removed later.
        checkedStates = new SparseBooleanArray(itemList.size());

        // cache the current screen dimensions
        int[] screenSize = AppUtils.getOrientedSize(context);
        // getOrientedSize may return null, in which case width and height both stay 0.
        if (screenSize != null) {
            screenWidth = screenSize[0];
            screenHeight = screenSize[1];
        }
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getView is never
        // reached.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        // Callers must handle null: an index of -1 or of itemCount, or a null or empty list, gives
        // null rather than an exception.
        if (items != null && items.size() > 0) {
            final int itemCount = items.size();
            // ensure that the item for the given index exists and return it
            if (index >= 0 && index < itemCount) {
                return items.get(index);
            }
        }
        // return null if an item could not be found for the given index
        return null;
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so an item's id changes when items are inserted or
        // removed before it.
        return index;
    }

    /**
     * Returns either the compact or the full view for a item.
     *
     * @param position The position index number.
     * @param convertView The current item view which can be recycled.
     * @param parent The parent view group.
     * @return Returns the view for the current position and item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // use either the alternate (compact) or the full view
        if (useAlternateView) {
            return getCompactView(position, convertView, parent);
        } else {
            return getFullView(position, convertView, parent);
        }
    }

    /**
     * Returns the compact item view.
     *
     * @param position The position index number.
     * @param view The current item view which can be recycled.
     * @param parent The parent view group.
     * @return Returns the view for the current position and item.
     */
    public abstract View getCompactView(int position, View view, ViewGroup parent);


        /**
         * Returns the full item view.
         *
         * @param position The position index number.
         * @param view The current item view which can be recycled.
         * @param parent The parent view group.
         * @return Returns the view for the current position and item.
         */
        public abstract View getFullView(int position, View view, ViewGroup parent);


}
