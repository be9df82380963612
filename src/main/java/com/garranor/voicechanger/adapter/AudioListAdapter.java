/*
 * Binds AudioItem entries to rows inflated from item_list, acting as the full-view half of
 * BaseItemAdapter. Each bind inflates a new row or reuses a recycled one, then picks the pause or
 * play drawable and styles the name from the item's playing state: bold in the main color while
 * playing, normal in the dark text color otherwise. Taps on the button or on the name both go to
 * the one AudioItemListener set through setListener, carrying the item and its position; with no
 * listener set, taps do nothing.
 */
package com.garranor.voicechanger.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garranor.voicechanger.R;
import com.garranor.voicechanger.activity.MyAudioActivity;

import model.AudioItem;

import java.util.ArrayList;

public class AudioListAdapter extends BaseItemAdapter {

    private Typeface typeface;
    /**
     * Kept with its activity type so getFullView can read colors from its resources; the same
     * object is also passed up as the base adapter's context.
     */
    MyAudioActivity activity;
    /**
     * Stays null until setListener is called, so each click handler checks it before calling.
     */
    private AudioItemListener listener;

    public interface AudioItemListener {
        void onItemClick(AudioItem item, int position);
    }

    /**
     * Stored on each row with setTag, so a recycled row hands back its holder through getTag.
     */
    private static class AudioViewHolder {
        public TextView nameView;
        public ImageView playButton;
    }
    /**
     * BaseItemAdapter.getView calls this only when its private useAlternateView flag is true, and
     * that class never assigns the flag, so rows come from getFullView.
     */
    @Override
    public View getCompactView(int position, View view, ViewGroup parent) {
        return null;
    }

    @Override
    public View getFullView(int position, View convertView, ViewGroup parent) {
       final AudioViewHolder holder;
       final View viewItem;
        if (convertView == null) {
            holder = new AudioViewHolder();
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            viewItem = inflater.inflate(R.layout.item_list, null);
            // store holder identifier on the view
            viewItem.setTag(holder);
        } else {
            // reuse the recycled view
            viewItem = convertView;
            holder = (AudioViewHolder) convertView.getTag();

        }
        // Both views are looked up on every bind, for new and recycled rows alike, so the holder
        // always points at this row's own views.
        holder.nameView = (TextView) viewItem.findViewById(R.id.tv_name_effect);
        holder.playButton = (ImageView) viewItem.findViewById(R.id.btn_play);



        // The branch below sets the typeface again with a bold or normal style, so the style set
        // here does not last.
        holder.nameView.setTypeface(typeface);

        AudioItem item = (AudioItem) items.get(position);

        holder.playButton.setBackgroundResource(
                (item.isPlaying()) ? R.drawable.pause : R.drawable.play);

        if(item.isPlaying()){
            holder.nameView.setTypeface(typeface, Typeface.BOLD);
            holder.nameView.setTextColor(activity.getResources().getColor(R.color.main_color));
        }
        else{
            holder.nameView.setTypeface(typeface, Typeface.NORMAL);
            holder.nameView.setTextColor(activity.getResources().getColor(R.color.primaryTextDarkColor));
        }

        holder.nameView.setText(item.getName());

        // set the click listener
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
            }
        });

        // Handlers are set again on every bind so that a recycled row reports its current item and
        // position, not the ones it was first bound to.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
            }
        });

        return viewItem;
    }

    /**
     * Sets the listener notified when an item is clicked.
     *
     * @param listener The listener which will be notified.
     */
    public void setListener(AudioItemListener listener) {
        this.listener = listener;
    }

    /**
     * The activity goes to super as the context used to inflate rows, and is also kept here with
     * its own type for resource lookups.
     */
    public AudioListAdapter(MyAudioActivity context, ArrayList items, Typeface typeface) {
        super(context, items);
        this.typeface = typeface;
        this.activity = context;
    }
}
