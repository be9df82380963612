/*
 * Binds AudioEffect entries to rows inflated from item_effects, each with a name, an icon loaded
 * by Glide, a play button, a save button and a selection border. On each bind, the row shows
 * either its icon or its play button according to the item's playing state. A border is drawn only
 * on the row whose position equals the static EffectActivity.selectedPosition. Taps on the play
 * button, card, icon or name record the row in that shared field, flip which of icon and button
 * shows, and call onEffectSelected. A tap on the save button only calls onEffectSaved. Both
 * callbacks go to the single EffectListener set through setListener.
 */
package com.garranor.voicechanger.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.garranor.voicechanger.R;
import com.garranor.voicechanger.activity.EffectActivity;
import com.bumptech.glide.Glide;

import model.AudioEffect;

import java.util.ArrayList;

public class EffectAdapter  extends BaseItemAdapter {

    private Typeface typeface;
    EffectActivity activity;

    /**
     * Stays null until setListener is called, and every handler checks it before calling.
     */
    private EffectListener listener;

    /**
     * onEffectSelected is fired by four different views in a row; onEffectSaved is fired only by
     * the save button.
     */
    public interface EffectListener {
        void onEffectSelected(AudioEffect item);

        void onEffectSaved(AudioEffect item);
    }

    /**
     * Stored on the row with setTag and read back with getTag when the row is recycled.
     */
    private static class EffectViewHolder {
        public TextView nameView;
        public ImageView playButton;
        public ImageView saveButton;
        public CardView cardView;
        public ImageView iconView;
        public ImageView borderView;
    }


    /**
     * Never reached through BaseItemAdapter.getView, because that class never sets its private
     * useAlternateView flag.
     */
    @Override
    public View getCompactView(int position, View view, ViewGroup parent) {
        return null;
    }

    @Override
    public View getFullView(int position, View convertView, ViewGroup parent) {
        final EffectViewHolder holder;
        final View viewItem;
        if (convertView == null) {
            holder = new EffectViewHolder();
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            viewItem = inflater.inflate(R.layout.item_effects, null);
            // store holder identifier on the viewItem
            viewItem.setTag(holder);
        } else {
            // reuse the recycled view
            viewItem = convertView;
            holder = (EffectViewHolder) convertView.getTag();

        }
        // All six views are looked up on every bind, even for recycled rows, so the holder matches
        // the row being bound.
        holder.nameView = (TextView) viewItem.findViewById(R.id.tv_name_effect);
        holder.playButton = (ImageView) viewItem.findViewById(R.id.btn_play);
        holder.saveButton = (ImageView) viewItem.findViewById(R.id.btn_save);
        holder.cardView = (CardView) viewItem.findViewById(R.id.cardClick);
        holder.iconView = (ImageView) viewItem.findViewById(R.id.mBtnIcon);
        holder.borderView = (ImageView) viewItem.findViewById(R.id.imgBorder);

        holder.nameView.setTypeface(typeface);

        // The base list is a raw ArrayList, so every element must be an AudioEffect or this cast
        // throws.
        AudioEffect item = (AudioEffect) items.get(position);

        holder.playButton.setBackgroundResource(
                (item.isPlaying()) ? R.drawable.pause : R.drawable.play);

        holder.nameView.setText(item.name);

        // Glide loads item.icon into the icon view asynchronously, using the adapter's context.
        Glide.with(context).load(item.icon).into(holder.iconView);
        // A playing effect shows its button (with the pause drawable set above) and hides the
        // icon; any other effect shows the icon and hides the button.
        if(item.isPlaying()){
            holder.playButton.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.INVISIBLE);

        }
        else{
            holder.iconView.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.INVISIBLE);
        }

        // selectedPosition is one static value shared by every row, so at most one bound row shows
        // the border, and a rebind moves the border to the newly selected row.
        if(EffectActivity.selectedPosition == position){
            holder.borderView.setVisibility(View.VISIBLE);
        }
        else{
            holder.borderView.setVisibility(View.INVISIBLE);
        }

        // set the click listener
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    EffectActivity.selectedPosition = position;
                    // Flips this row's views without rebinding: if the button was showing (the
                    // item was playing), the icon comes back and the border is hidden; otherwise
                    // the button and the border appear. Other rows keep their old border until
                    // they are bound again.
                    if(holder.playButton.getVisibility() == View.VISIBLE){
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.borderView.setVisibility(View.INVISIBLE);
                        holder.playButton.setVisibility(View.INVISIBLE);
                    }
                    else{
                        holder.playButton.setVisibility(View.VISIBLE);
                        holder.borderView.setVisibility(View.VISIBLE);
                        holder.iconView.setVisibility(View.INVISIBLE);
                    }

                    listener.onEffectSelected(item);
                }
            }
        });

        // Uses the same flip as the play button but leaves the border as it is.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    EffectActivity.selectedPosition = position;
                    if(holder.playButton.getVisibility() == View.VISIBLE){
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.playButton.setVisibility(View.INVISIBLE);
                    }
                    else{
                        holder.playButton.setVisibility(View.VISIBLE);
                        holder.iconView.setVisibility(View.INVISIBLE);
                    }

                    listener.onEffectSelected(item);
                }
            }
        });

        // Behaves the same as the card handler, so a tap on the icon and a tap on the card act
        // alike.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    EffectActivity.selectedPosition = position;
                    if(holder.playButton.getVisibility() == View.VISIBLE){
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.playButton.setVisibility(View.INVISIBLE);
                    }
                    else{
                        holder.playButton.setVisibility(View.VISIBLE);
                        holder.iconView.setVisibility(View.INVISIBLE);
                    }

                    listener.onEffectSelected(item);
                }
            }
        });

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other handlers, this one records the selection even when no listener
                // is set; the view flip and the callback still need a listener.
                EffectActivity.selectedPosition = position;
                if (listener != null) {
                    if(holder.playButton.getVisibility() == View.VISIBLE){
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.playButton.setVisibility(View.INVISIBLE);
                    }
                    else{
                        holder.playButton.setVisibility(View.VISIBLE);
                        holder.iconView.setVisibility(View.INVISIBLE);
                    }

                    listener.onEffectSelected(item);
                }
            }
        });

        // Saving neither changes selectedPosition nor changes any view's visibility.
        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEffectSaved(item);
                }
            }
        });

        return viewItem;
    }

    /**
     * Sets the listener notified when an effect is selected or saved.
     *
     * @param listener The listener which will be notified.
     */
    public void setListener(EffectListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is passed up as the context for inflation and for Glide, and is also kept here
     * with its own type.
     */
    public EffectAdapter(EffectActivity context, ArrayList items, Typeface typeface) {
        super(context, items);
        this.typeface = typeface;
        this.activity = context;
    }
}
