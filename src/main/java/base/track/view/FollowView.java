/*
 * Page contract fed by FollowPresenter: friend list pages, unread counts, banners, and removal or
 * note changes for a friend id after the server confirms them.
 */
package base.track.view;

import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.BannerB;

import java.util.List;

import lib.base.iview.IView;

/**
 * 好友列表页
 */
public interface FollowView extends IView {

    void showUserList(UserP userP);

    void removeFriendFromList(String friendId);

    void getUnreadMsg(CommomsResultP commons);

    void updateFriendNote(String friendId, String friendNote);

    void showBanners(List<BannerB> banners);
}
