/*
 * Receives the Boolean result of the config request started in CoreActivity.loadConfig, keeping
 * the activity and isAct flag so a failure can be retried with the same arguments.
 */
package com.app.activity;

import lib.base.res.R;

import com.app.controller.DataCallback;

class ReconnectCallback extends DataCallback<Boolean> {
    final CoreActivity activity;
    final boolean isAct;

    ReconnectCallback(CoreActivity activity, boolean isAct) {
        this.activity = activity;
        this.isAct = isAct;
    }

    @Override
    public void dataCallback(Boolean data) {
        super.dataCallback(data);
        // true enters main with isAct. false shows a prompt with only a retry button, because the
        // cancel label is empty.
        if (data) {
            activity.enterMain(isAct);
        } else {
            activity.showMessageDialog(activity.getString(R.string.txt_prompt),
                    activity.getString(R.string.network_suck_please_try_again),
                    activity.getString(R.string.txt_retry), "", activity,
                    new RetryClickListener(this));
        }
    }
}
