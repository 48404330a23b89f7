package com.talvinor.topwidgets.rm.nativenew;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.rm.remote.AdPolicy;
import com.talvinor.topwidgets.rm.remote.AppHelper;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Random;

/**
 * Shows one promoted app, chosen on a background thread at construction, and hides itself when
 * nothing qualifies.
 */
public class ViewNative extends RelativeLayout {
    private AdItem currentAd;

    public ViewNative(Context context) {
        super(context);
        loadAd();
    }

    private void loadAd() {
        // Bound to the constructing thread's looper, so views are changed only there. Message 1
        // shows currentAd; any other message hides the view.
        Handler handler = new Handler(message -> {
            if (message.what == 1 && currentAd != null) {
                showAd(currentAd);
            } else {
                setVisibility(GONE);
            }
            return true;
        });
        // The config lookup and the installed-app checks run off the constructing thread.
        Thread thread = new Thread(() -> {
            AdConfig adConfig = AdPolicy.getAdConfig(getContext());
            if (adConfig == null) {
                handler.sendEmptyMessage(2);
                return;
            }
            // A host listed under gone shows no ads at all.
            if (adConfig.hiddenPackages != null && adConfig.hiddenPackages.size() > 0) {
                for (String pkg : adConfig.hiddenPackages) {
                    if (pkg.equals(getContext().getPackageName())) {
                        // only block
                        handler.sendEmptyMessage(2);
                        return;
                    }
                }
            }
            if (adConfig.adItems == null || adConfig.adItems.size() == 0) {
                handler.sendEmptyMessage(2);
                return;
            }

            ArrayList<String> blockPkgs = AdPolicy.getExcludedPackages(getContext());

            ArrayList<AdItem> filteredAdItems = new ArrayList<>();
            // random
            int total = 0;
            // duyệt remove rule trước
            ExcludeRule excludeRule = null;
            // Only the first rule naming this host is used.
            if (adConfig.removeRules != null && adConfig.removeRules.size() > 0) {
                for (ExcludeRule rule : adConfig.removeRules) {
                    if (rule.packageName.equals(getContext().getPackageName())) {
                        // có rule thì loại bỏ thằng ads này
                        excludeRule = rule;
                        break;
                    }
                }
            }
            // duyệt add check xem có bị ban hay không
            for (AdItem adItem : adConfig.adItems) {
                // đây bỏ qua nó nếu đang ở chính nó
                if (adItem.packageName.equals(getContext().getPackageName())) {
                    continue;
                }
                boolean isOK = true;
                // check đã cài hay chưa, cài rồi ko show
                if (AppHelper.isInstalled(getContext(), adItem.packageName)) {
                    isOK = false;
                }
                // Each later check runs only while the item still passes, so a failed item skips
                // the remaining loops.
                if (isOK) {
                    for (String app : blockPkgs) {
                        if (app.equals(adItem.packageName)) {
                            isOK = false;
                            break;
                        }
                    }
                }
                if (isOK) {
                    // check remove rule
                    if (excludeRule != null && excludeRule.excludedApps != null && excludeRule.excludedApps.size() > 0) {
                        for (String excludeApp : excludeRule.excludedApps) {
                            if (excludeApp.equals(adItem.packageName)) {
                                isOK = false;
                                break;
                            }
                        }
                    }
                }
                if (isOK) {
                    // add vào danh sách để random
                    filteredAdItems.add(adItem);
                    total += adItem.weight;
                }
            }
            if (filteredAdItems.size() == 0) {
                handler.sendEmptyMessage(2);
                return;
            }

            Random rand = new Random();
            // With weights 2 and 3, total is 5 and ran falls in 0 to 4. Values 0 and 1 pick the
            // first item and 2 to 4 the second.
            // Items without any weight leave nothing to draw from: the fallback below takes the first.
            int ran = total > 0 ? rand.nextInt(total) : 0;
            int length = 0;
            for (AdItem adItem : filteredAdItems) {
                length += adItem.weight;
                if (ran < length) {
                    // show ads nay
                    currentAd = adItem;
                    break;
                }
            }
            // dự phòng: có nhưng không random trúng
            if (currentAd == null) {
                currentAd = filteredAdItems.get(0);
            }
            handler.sendEmptyMessage(1);
        });
        thread.start();
    }

    private void onAdClick(View view) {
        // Ignored until an ad has been chosen.
        if (currentAd == null) {
            return;
        }
        AppHelper.openMarket(getContext(), currentAd.packageName);
        // The package is recorded even when no store activity could be started, because openMarket
        // catches that failure.
        AdPolicy.addClickedPackage(getContext(), currentAd.packageName);
    }

    public void showAd(AdItem adItem) {
        // xóa child trước
        removeAllViews();
        // Inflated without a parent, so the layout params come from addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_ads_other, null);
        view.setId(123);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ImageView ivIcon = view.findViewById(R.id.im_icon);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        ImageView header = view.findViewById(R.id.im_header);
        View tvInstall = view.findViewById(R.id.tv_action);
        // Only the action view opens the store.
        tvInstall.setOnClickListener(this::onAdClick);
        // load image
        Glide.with(getContext()).load(adItem.iconUrl).into(ivIcon);
        Glide.with(getContext()).load(adItem.coverUrl).into(header);

        tvTitle.setText(adItem.title);
        tvContent.setText(adItem.content);
    }
}
