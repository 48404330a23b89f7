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

/**
 * Grid of 15 clock faces rendered from the shared settings object. Tapping a face reports its
 * position.
 */
public class AnalogClockAdapter extends RecyclerView.Adapter {

    private final WidgetSettings settings;

    private final FaceClickListener listener;

    public AnalogClockAdapter(WidgetSettings s, FaceClickListener l) {
        listener = l;
        settings = s;
    }

    @Override
    public int getItemCount() {
        // Fixed count, so positions 0 to 14 are the only face indexes passed to drawFace.
        return 15;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) {
        return createFaceHolder(p, t);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int p) {
        FaceViewHolder holder = (FaceViewHolder) h;
        bindFace(holder, p);
    }

    public void bindFace(FaceViewHolder holder, int pos) {
        // The face is redrawn on each bind from the current settings, so notifyDataSetChanged
        // reflects color or circle changes.
        Bitmap bitmap = AnalogClockRenderer.drawFace(holder.faceImage.getContext(), pos, settings);
        holder.faceImage.setImageBitmap(bitmap);

    }

    public FaceViewHolder createFaceHolder(ViewGroup p, int t) {
        View view = LayoutInflater.from(p.getContext()).inflate(R.layout.item_color, p, false);

        return new FaceViewHolder(view);
    }

    public interface FaceClickListener {
        void onResultFaceClock(int index);
    }

    class FaceViewHolder extends RecyclerView.ViewHolder {

        ImageView faceImage;

        public FaceViewHolder(View v) {
            super(v);
            int m = (int) v.getResources().getDimension(R.dimen.pa_rv_icon);
            int w = v.getResources().getDisplayMetrics().widthPixels;
            // Three square cells per row, each with a margin on both sides.
            int s = w / 3 - 2 * m;
            // For example, a 1080 px width with a 10 px margin gives 360 - 20 = 340 px squares.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(s, s);
            param.setMargins(m, m, m, m);
            CardView cardView = v.findViewById(R.id.cv);
            cardView.setLayoutParams(param);
            cardView.setCardBackgroundColor(Color.parseColor("#aaaaaa"));

            faceImage = v.findViewById(R.id.v_color);
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the holder is
            // being removed, and that value is passed on unchanged.
            faceImage.setOnClickListener(ve -> listener.onResultFaceClock(getAdapterPosition()));
        }
    }
}
