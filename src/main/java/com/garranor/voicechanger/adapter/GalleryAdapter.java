/*
 * Binds AudioItem entries to rows inflated from item_gallery, each showing a name, a time-ago
 * label, a play button and a share button. The label is worked out from the gap between the item's
 * date and one moment captured when the adapter is created; it is hidden when the item has no
 * date. The play and share buttons call the matching GalleryListener method with the row's item,
 * and do nothing until setListener has been called.
 */
package com.garranor.voicechanger.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garranor.voicechanger.R;

import app.audio.TimeAgo;

import model.AudioItem;

import java.util.ArrayList;
import java.util.Date;

public class GalleryAdapter extends BaseItemAdapter {

    private Typeface typeface;
    /**
     * Captured once in the constructor, so every label measures age up to the adapter's creation,
     * not up to the time the row is bound.
     */
    private Date currentTime;

    private GalleryListener listener;

    public interface GalleryListener {
        void onPlayClick(AudioItem item);

        void onShareClick(AudioItem item);
    }

    /**
     * Stored on the row with setTag so a recycled row yields its holder through getTag.
     */
    private static class GalleryViewHolder {
        public TextView nameView;
        public TextView timeView;
        public ImageView playButton;
        public ImageView shareButton;
    }

    @Override
    public View getCompactView(int position, View view, ViewGroup parent) {
        return null;
    }

    @Override
    public View getFullView(int position, View convertView, ViewGroup parent) {
       final GalleryViewHolder holder;
       final View viewItem;
        if (convertView == null) {
            holder = new GalleryViewHolder();
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            viewItem = inflater.inflate(R.layout.item_gallery, null);
            // store holder identifier on the view
            viewItem.setTag(holder);
        } else {
            // reuse the recycled view
            viewItem = convertView;
            holder = (GalleryViewHolder) convertView.getTag();

        }
        // Looked up on every bind, for new and recycled rows alike, so the holder points at this
        // row's views.
        holder.nameView = (TextView) viewItem.findViewById(R.id.tv_name_effect);
        holder.timeView = (TextView) viewItem.findViewById(R.id.tv_time);
        holder.playButton = (ImageView) viewItem.findViewById(R.id.btn_play);
        holder.shareButton = (ImageView) viewItem.findViewById(R.id.btn_share);


        holder.nameView.setTypeface(typeface);
        holder.timeView.setTypeface(typeface);

        final AudioItem item = (AudioItem) items.get(position);

        holder.playButton.setBackgroundResource(
                (item.isPlaying()) ? R.drawable.pause : R.drawable.play);



        holder.nameView.setText(item.getName());

        // GONE rather than INVISIBLE, so a row with no date gives up the label's space in the
        // layout.
        Date date = item.getDate();
        if(date != null){
            holder.timeView.setVisibility(View.VISIBLE);
            // Milliseconds divided by 1000 with truncation: a date 90,999 ms before currentTime
            // gives 90. A date later than currentTime gives a negative value.
            long diffInSeconds = (currentTime.getTime() - date.getTime())/1000L;
            String s = TimeAgo.formatTimeAgo(context, diffInSeconds);
            holder.timeView.setText(s);

        }
        else{
            holder.timeView.setVisibility(View.GONE);
        }

        // set the click listener
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayClick(item);
                }
            }
        });
        // Both handlers are replaced on every bind so a recycled row passes its current item
        // rather than an earlier one.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareClick(item);
                }
            }
        });

        return viewItem;
    }

    /**
     * Sets the listener notified when an item's play or share button is clicked.
     *
     * @param listener The listener which will be notified.
     */
    public void setListener(GalleryListener listener) {
        this.listener = listener;
    }

    /**
     * Takes any Activity, because this adapter needs nothing from a specific activity type beyond
     * the base context.
     */
    public GalleryAdapter(Activity context, ArrayList items, Typeface typeface) {
        super(context, items);
        this.typeface = typeface;
        this.currentTime = new Date();
    }
}
