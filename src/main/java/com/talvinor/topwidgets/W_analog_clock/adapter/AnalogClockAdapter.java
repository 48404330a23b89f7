/*
 * Supplies a fixed grid of analog clock faces for choosing a style. Each face is drawn by
 * AnalogClockRenderer from its position and the shared settings. Cells are square and sized to fit
 * three per row of the screen width. A tap reports the cell's position through FaceClickListener.
 */
package com.talvinor.topwidgets.W_analog_clock.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.W_analog_clock.render.AnalogClockRenderer;
import com.talvinor.topwidgets.model.WidgetSettings;

public class AnalogClockAdapter extends RecyclerView.Adapter {

    /**
     * The adapter keeps the same settings object the screen edits, so a rebind after a change
     * draws faces with the new values.
     */
    private final WidgetSettings settings;

    private final FaceClickListener listener;

    public AnalogClockAdapter(WidgetSettings settings, FaceClickListener listener) {
        this.listener = listener;
        this.settings = settings;
    }

    @Override
    public int getItemCount() {
        // The number of faces is fixed at 15, and positions 0 to 14 double as style indexes.
        return 15;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFaceHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createFaceHolder only ever makes FaceViewHolder.
        bindFace((FaceViewHolder) holder, position);
    }

    public void bindFace(FaceViewHolder holder, int pos) {
        // A fresh bitmap is rendered on every bind, which is why notifyDataSetChanged makes the
        // faces reflect new settings.
        Bitmap bitmap = AnalogClockRenderer.drawFace(holder.faceImage.getContext(), pos, settings);
        holder.faceImage.setImageBitmap(bitmap);

    }

    public FaceViewHolder createFaceHolder(ViewGroup parent, int viewType) {
        // The generic color item layout is reused, and its image view shows the face.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);

        return new FaceViewHolder(view);
    }

    public interface FaceClickListener {
        void onFaceClick(int index);
    }

    class FaceViewHolder extends RecyclerView.ViewHolder {

        ImageView faceImage;

        public FaceViewHolder(View itemView) {
            super(itemView);
            // Example: a width of 1080 with a margin of 10 gives 1080 / 3 - 20 = 340 px per side.
            int margin = (int) itemView.getResources().getDimension(R.dimen.pa_rv_icon);
            int width = itemView.getResources().getDisplayMetrics().widthPixels;
            // Three square cells per row, each with a margin on both sides.
            int size = width / 3 - 2 * margin;
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(size, size);
            param.setMargins(margin, margin, margin, margin);
            CardView cardView = itemView.findViewById(R.id.cv);
            cardView.setLayoutParams(param);
            cardView.setCardBackgroundColor(Color.parseColor("#aaaaaa"));

            faceImage = itemView.findViewById(R.id.v_color);
            // The holder's current adapter position is reported, so the listener receives the
            // style index.
            faceImage.setOnClickListener(v -> listener.onFaceClick(getAdapterPosition()));
        }
    }
}
