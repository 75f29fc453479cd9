package base.core.presenter;

import android.content.Intent;

import com.app.controller.AppController;
import com.app.controller.AppRouter;
import com.app.model.RuntimeData;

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
}
