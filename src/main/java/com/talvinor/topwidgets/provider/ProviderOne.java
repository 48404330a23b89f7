package com.talvinor.topwidgets.provider;

import android.content.Context;

/**
 * Separate provider class for its own widget entry. size 1 matches the constructor default.
 */
public class ProviderOne extends BaseProvider {
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        size = 1;
    }
}
