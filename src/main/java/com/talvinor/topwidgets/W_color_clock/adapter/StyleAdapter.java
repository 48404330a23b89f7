/*
 * Grid adapter for the eight color clock styles, where each cell's position is its style number.
 * Each bind renders that style's bitmap on the calling thread, using the shared settings at the
 * widget's current size. A tap reports the cell's adapter position to the listener as the chosen
 * style.
 */
package com.talvinor.topwidgets.W_color_clock.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.W_color_clock.utils.ColorClockPresets;
import com.talvinor.topwidgets.model.WidgetSettings;

public class StyleAdapter extends RecyclerView.Adapter {
    /**
     * These settings are shared with the settings screen, so each bind reflects its current colors
     * and fonts.
     */
    private final WidgetSettings settings;
    private final OnStyleClickListener listener;

    public StyleAdapter(WidgetSettings settings, OnStyleClickListener listener) {
        this.settings = settings;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count is fixed: positions 0 to 7 are style numbers 0 to 7.
        return 8;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createStyleHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindStyle((StyleViewHolder) holder, position);
    }

    public void bindStyle(StyleViewHolder holder, int position) {
        // The bitmap is created synchronously on each bind, with the position passed as the style.
        holder.styleImage.setImageBitmap(ColorClockPresets.createBitmap(holder.styleImage.getContext(),
                settings.getSize(), position, settings));
    }

    public StyleViewHolder createStyleHolder(ViewGroup parent, int viewType) {
        return new StyleViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_color_clock_style, parent, false));
    }

    public interface OnStyleClickListener {
        void onStyleClick(int style);
    }

    class StyleViewHolder extends RecyclerView.ViewHolder {
        ImageView styleImage;

        public StyleViewHolder(@NonNull View itemView) {
            super(itemView);
            styleImage = itemView.findViewById(R.id.im_clock_style);

            int margin = (int) itemView.getResources().getDimension(R.dimen._5sdp);
            int pxHeight;
            // Size 2 lays out two columns: the screen width minus four margins is halved, then
            // scaled to an 800:377 shape. With a 1080 px screen and 10 px margins, (1080 - 40) / 2
            // = 520, and 520 * 377 / 800 = 245 px.
            if (settings.getSize() == 2) {
                pxHeight = (itemView.getResources().getDisplayMetrics().widthPixels - margin * 4) / 2;
                pxHeight = pxHeight * 377 / 800;
            } else {
                // Other sizes lay out three columns with six margins, and the height equals the
                // image width; for example, (1080 - 60) / 3 = 340 px.
                pxHeight = (itemView.getResources().getDisplayMetrics().widthPixels - margin * 6) / 3;
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pxHeight);
            params.setMargins(margin, 0, margin, 0);
            styleImage.setLayoutParams(params);

            // The adapter position is read at click time, so it matches the cell as currently laid
            // out.
            styleImage.setOnClickListener(v -> listener.onStyleClick(getAdapterPosition()));
        }
    }
}
