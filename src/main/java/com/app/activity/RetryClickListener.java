/*
 * Listener for the config retry prompt: a click dismisses the dialog and reruns loadConfig on the
 * callback's activity with its stored isAct.
 */
package com.app.activity;

import android.content.DialogInterface;

import com.app.ui.DialogClickListener;

class RetryClickListener implements DialogClickListener {
    final ReconnectCallback callback;

    RetryClickListener(ReconnectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int index) {
        dialog.dismiss();
        callback.activity.loadConfig(callback.isAct);
    }
}
