/*
 * Lazily created singleton that shows a TipDialog asking the user to become a member. Confirming
 * opens /m/products through the app router.
 */
package base.track.dialog;

import android.app.Activity;

import com.app.controller.AppController;

import base.core.listener.ActionCallback;

/**
 * 会员引导：功能需要会员时提示，并可打开会员购买页
 */
public class VipGuideHelper {
    private static VipGuideHelper instance;

    public static synchronized VipGuideHelper getInstance() {
        if (instance == null)
            instance = new VipGuideHelper();
        return instance;
    }

    public void showVipDialog(Activity activity) {
        // A null or finishing activity is skipped, since showing a dialog on a finishing activity
        // can fail.
        if (activity == null || activity.isFinishing())
            return;
        TipDialog dialog = new TipDialog(activity);
        dialog.setContent("开通会员后可查看好友轨迹");
        dialog.setConfirmText("开通会员");
        dialog.setOnConfirmListener(new ActionCallback() {
            @Override
            public void onAction(int actionId, Object obj) {
                AppController.getRouter().openPage("/m/products", true);
            }
        });
        dialog.show();
    }
}
