/*
 * Callbacks from the personal page presenter: the menu list, share details, and user detail, which
 * is null when nobody is logged in.
 */
package base.track.iview;

import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.MenuB;
import com.app.model.protocol.bean.ShareDetailsP;

import java.util.List;

import lib.base.iview.IView;

/**
 * 我的页面
 */
public interface PersonalView extends IView {

    void getMenuList(List<MenuB> menuList);

    void getShareinfoSuccess(ShareDetailsP shareDetailsP);

    /** null 表示未登录 */
    void showUserDetail(UserDetailP user);
}
