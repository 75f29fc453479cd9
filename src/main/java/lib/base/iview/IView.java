/*
 * SystemNoticeFragment overrides the failure and finish callbacks so that its list is updated
 * after every request.
 */
package lib.base.iview;

/**
 * 页面对 Presenter 的基本回调
 */
public interface IView {

    void requestDataFail(String message);

    void requestDataFinish();

    void showToast(String message);
}
