/*
 * Presenter for the personal page: it loads the menu list and user detail through AppController
 * and reports shares. Replies pass through checkResult, and requestDataFinish follows every
 * network reply.
 */
package base.track.presenter;

import com.app.controller.DataCallback;
import com.app.model.protocol.MenusP;
import com.app.model.protocol.UserDetailP;

import base.core.presenter.BasePresenter;
import base.track.iview.PersonalView;

/**
 * 我的页面：菜单、用户详情与分享上报
 */
public class PersonalPresenter extends BasePresenter {
    private final PersonalView view;

    public PersonalPresenter(PersonalView view) {
        this.view = view;
    }

    public void loadMenuList() {
        getAppController().getMenus(new DataCallback<MenusP>() {
            @Override
            public void dataCallback(MenusP data) {
                // A successful reply without menus leaves the view's list untouched.
                if (checkResult(view, data) && data.getMenus() != null)
                    view.getMenuList(data.getMenus());
                view.requestDataFinish();
            }
        });
    }

    /** 未登录时直接回调 null */
    public void loadUserDetail() {
        // When logged out, no request is made and requestDataFinish is not called; only
        // showUserDetail(null) runs.
        if (!getAppController().isLogin()) {
            view.showUserDetail(null);
            return;
        }
        getAppController().getUserDetail(new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP data) {
                if (checkResult(view, data))
                    view.showUserDetail(data);
                view.requestDataFinish();
            }
        });
    }

    public void reportShare(int type, int code, int shareId) {
        // Sent with an empty string and no callback, so the view gets no result.
        getAppController().reportShare(type, code, shareId, "", null);
    }
}
