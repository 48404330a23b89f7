package com.talvinor.topwidgets.rm.listener;

/**
 * Callbacks for an ad's lifecycle: loaded, shown, failed and closed.
 */
public interface AdListener {
    void onLoaded();

    void onShown();

    void onFailed();

    void onClosed();
}
