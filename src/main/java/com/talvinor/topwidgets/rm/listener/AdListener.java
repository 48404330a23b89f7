package com.talvinor.topwidgets.rm.listener;

/**
 * Callbacks for an ad's lifecycle: loaded, clicked, failed and closed.
 */
public interface AdListener {
    void onLoaded();

    void onClicked();

    void onFailed();

    void onClosed();
}
