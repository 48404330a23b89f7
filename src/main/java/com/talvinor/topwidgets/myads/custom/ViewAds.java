/*
 * A vertical list view of ads that fills itself once loaded data arrives. Every constructor calls
 * init, which sets the vertical orientation and hands addAds to AdLoader as the callback. When the
 * items arrive, addAds inflates a title header and then one row per item. Each row shows the
 * item's name and a rounded icon loaded through Glide, and a tap opens its package through
 * AppHelper. Thin gray separators go between rows but not after the last one.
 */
package com.talvinor.topwidgets.myads.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.myads.AdLoader;
import com.talvinor.topwidgets.rm.nativenew.AdItem;
import com.talvinor.topwidgets.rm.remote.AppHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class ViewAds extends LinearLayout {

    public ViewAds(Context context) {
        super(context);
        init();
    }

    public ViewAds(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewAds(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The orientation is set before the load starts, so rows stack top to bottom whenever the
     * callback adds them.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        AdLoader.load(getContext(), this::addAds);
    }

    private void addAds(ArrayList<AdItem> adItems) {

        // An empty result adds nothing at all, not even the title header, so the view stays with
        // no children.
        if (adItems.size() == 0)
            return;

        View viewTitle = LayoutInflater.from(getContext()).inflate(R.layout.item_ads_title, null);
        addView(viewTitle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // count is the 1-based position of the current row and decides whether a separator follows
        // it.
        int count = 0;

        for (AdItem item: adItems) {
            count++;
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_ads, null);
            // Each listener captures its own item, so a tap opens that row's package through
            // AppHelper.openMarket.
            view.setOnClickListener(view1 -> AppHelper.openMarket(getContext(), item.packageName));
            TextView tvTitle = view.findViewById(R.id.tv_name);
            tvTitle.setText(item.title);

            ImageView imIcon = view.findViewById(R.id.im_icon);
            // Icons are sized to 150 by 150 pixels, center-cropped, then given 35-pixel rounded
            // corners; the crop runs before the rounding so the corners cut the final square.
            RequestOptions options = new RequestOptions().override(150, 150).transform(new CenterCrop(), new RoundedCorners(35));
            Glide.with(imIcon).load(item.iconUrl).apply(options).into(imIcon);
            addView(view, ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.size_item_setting));

            View viewSpacing = new View(getContext());
            viewSpacing.setBackgroundColor(Color.parseColor("#cccccc"));
            // The separator is 1 pixel high across the full width, with its left margin inset by
            // the _15dp dimension.
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            lParams.setMargins((int) getResources().getDimension(R.dimen._15dp), 0, 0,0);
            // With 3 items, separators follow rows 1 and 2 only, because count reaches 3 on the
            // last row and the test fails.
            if (count < adItems.size())
                addView(viewSpacing, lParams);
        }
    }
}
