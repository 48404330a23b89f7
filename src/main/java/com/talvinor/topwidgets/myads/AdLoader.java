/*
 * Reads the stored ad config and always answers through the main thread's Handler, even when
 * called there, so the callback never runs inside load. A missing config or list gives an empty
 * list, never null.
 */
package com.talvinor.topwidgets.myads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talvinor.topwidgets.rm.nativenew.AdConfig;
import com.talvinor.topwidgets.rm.nativenew.AdItem;
import com.talvinor.topwidgets.rm.remote.AdPolicy;

import java.util.ArrayList;

/**
 * Hands the promoted apps of the stored ad config to a view, on the main thread.
 */
public class AdLoader {
    public interface Callback {
        void onLoaded(ArrayList<AdItem> items);
    }

    public static void load(Context context, Callback callback) {
        AdConfig config = AdPolicy.getAdConfig(context);
        ArrayList<AdItem> items = config == null || config.adItems == null ? new ArrayList<>() : config.adItems;
        new Handler(Looper.getMainLooper()).post(() -> callback.onLoaded(items));
    }
}
