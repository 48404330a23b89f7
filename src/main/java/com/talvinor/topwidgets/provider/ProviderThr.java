package com.talvinor.topwidgets.provider;

import android.content.Context;

/**
 * Separate provider class for its own widget entry. Sets size 3 only when onEnabled fires.
 */
public class ProviderThr extends BaseProvider {
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        size = 3;
    }
}
