/*
 * Starts the IronSource SDK with the app's key resource, then fetches remote ad settings on a
 * background thread for AdPolicy.
 */
package com.talvinor.topwidgets.rm;

import android.app.Activity;

import com.talvinor.topwidgets.R;
import com.talvinor.topwidgets.rm.remote.AdPolicy;
import com.talvinor.topwidgets.rm.remote.AppHelper;
import com.ironsource.mediationsdk.IronSource;

public class AdsInitializer {
    public AdsInitializer(Activity activity) {
        // IronSource starts synchronously here; the remote download below runs on its own thread
        // and never blocks the calling thread.
        IronSource.init(activity, activity.getString(R.string.ads_irc));
        // remote config
        new Thread(() -> AdPolicy.applyRemoteConfig(
                activity,
                AppHelper.downloadText("https://config.example/thietlap_qc.txt")
        )).start();
    }
}
