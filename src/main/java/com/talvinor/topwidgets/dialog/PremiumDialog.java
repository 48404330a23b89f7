/*
 * Builds the premium prompt from string resources with two buttons. The positive one hands control
 * to the caller's onUpgrade Runnable, and the negative one dismisses the dialog itself.
 */
package com.talvinor.topwidgets.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.talvinor.topwidgets.R;

/**
 * Tells that a choice needs the premium purchase; the upgrade button runs onUpgrade.
 */
public class PremiumDialog extends AlertDialog {
    public PremiumDialog(Context context, Runnable onUpgrade) {
        super(context);
        setTitle(R.string.premium);
        setMessage(context.getString(R.string.premium_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.upgrade), (dialog, which) -> onUpgrade.run());
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> dismiss());
    }
}
