/*
 * Binds the language rows, showing each native name with its English name below it and marking the
 * selected row with an icon and bold text. A tap makes that row the selected position and rebinds
 * every row. The choice is also published in static fields, so ActivityLanguage can read it
 * without holding a reference to the adapter.
 */
package com.welnovo.language;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import com.garranor.voicechanger.R;

public class Adapter_language extends RecyclerView.Adapter<Adapter_language.LanguageViewHolder> {
    private ArrayList<String> names;
    private ArrayList<String> englishNames;
    private int selectedPosition;
    /**
     * Static, so these values outlive this adapter and are shared by every instance in the
     * process. selectionMade starts false and becomes true on the first tap.
     */
    public static int selectedLanguageIndex;
    public static boolean selectionMade;


    static class LanguageViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView subtitleText;
        private ImageView flagIcon;


        LanguageViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.nameText);
            subtitleText = view.findViewById(R.id.subtitleText);
            flagIcon = view.findViewById(R.id.flagIcon);
        }
    }

    public Adapter_language(ArrayList<String> names, ArrayList<String> englishNames, int selectedPosition) {
        this.names = names;
        this.englishNames = englishNames;
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        return new LanguageViewHolder(v);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.nameText.setText(names.get(position));
        holder.subtitleText.setText(englishNames.get(position));

        // Both branches set the icon and the typeface, because holders are recycled. Without the
        // else branch, a reused view would keep a previous row's check icon and bold text.
        if (selectedPosition == position) {
            holder.flagIcon.setImageResource(R.drawable.selected_icon);
            holder.nameText.setTypeface(null, Typeface.BOLD);
        } else {
            holder.nameText.setTypeface(null, Typeface.NORMAL);
            holder.flagIcon.setImageBitmap(null);
        }
        holder.subtitleText.setTypeface(null, selectedPosition == position ? Typeface.BOLD : Typeface.NORMAL);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. That stays correct here because the
                // list never changes. notifyDataSetChanged then redraws all rows, so the
                // previously selected row loses its mark.
                selectedPosition = position;
                notifyDataSetChanged();
                selectionMade = true;
                selectedLanguageIndex = position;
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }
}
