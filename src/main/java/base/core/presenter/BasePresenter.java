/*
 * Base presenter with shortcuts to the AppController and RuntimeData singletons and to AppRouter's
 * network check and network settings screen. The three network methods all return the same value.
 * destroy and onActivityResult are empty hooks for subclasses.
 */
package base.core.presenter;

import android.content.Intent;

import com.app.controller.AppController;
import com.app.controller.AppRouter;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;

import lib.base.iview.IView;

/**
 * Presenter 基类：网络状态、控制器与运行时数据
 */
public class BasePresenter {

    public AppController getAppController() {
        return AppController.getInstance();
    }

    public AppController getApp() {
        return getAppController();
    }

    public RuntimeData getRuntime() {
        return RuntimeData.getInstance();
    }

    public boolean isNetAvailable() {
        return AppRouter.getInstance().isNetworkAvailable();
    }

    public boolean isNetworkConnected() {
        return isNetAvailable();
    }

    public boolean isNetworkAvailable() {
        return isNetAvailable();
    }

    public void openNetwork() {
        AppRouter.getInstance().openNetSettings();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void destroy() {
    }

    /** 成功时返回 true；失败时把原因交给页面 */
    protected boolean checkResult(IView view, BaseProtocol data) {
        // A null response counts as a network failure and gets a fixed message. A response
        // carrying an error passes its error_reason to requestDataFail. Callers still call
        // requestDataFinish themselves.
        if (data != null && data.isErrorNone())
            return true;
        view.requestDataFail(data == null ? "网络不给力，请重试" : data.getError_reason());
        return false;
    }
}
