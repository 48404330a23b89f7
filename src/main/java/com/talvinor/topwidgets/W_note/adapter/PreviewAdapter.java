/*
 * Backs the size-card list with a fixed array of three bitmaps. setBitmaps replaces all three and
 * refreshes the list, and binding shows each slot's bitmap in the card's image view. The listener
 * is optional; without one this adapter attaches no click handler.
 */
package com.talvinor.topwidgets.W_note.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvinor.topwidgets.R;

/**
 * The three size cards of a setup screen (small, wide, large); a tap reports the card's position.
 */
public class PreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final OnPreviewClickListener listener;
    /**
     * Always three slots, so getItemCount is fixed at 3; a slot still null binds an empty image.
     */
    private final Bitmap[] bitmaps = new Bitmap[3];

    public PreviewAdapter(OnPreviewClickListener listener) {
        this.listener = listener;
    }

    public void setBitmaps(Bitmap one, Bitmap two, Bitmap three) {
        bitmaps[0] = one;
        bitmaps[1] = two;
        bitmaps[2] = three;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bitmaps.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        if (listener != null) {
            // The position is read at tap time because holders are reused; it is
            // RecyclerView.NO_POSITION (-1) while the item is being removed.
            view.setOnClickListener(v -> listener.onPreviewClick(holder.getAdapterPosition()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView.findViewById(R.id.im_preview)).setImageBitmap(bitmaps[position]);
    }

    public interface OnPreviewClickListener {
        void onPreviewClick(int position);
    }
}
