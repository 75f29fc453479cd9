/*
 * Page contract fed by FriendMsgPresenter: friend request pages, acceptance of a request and
 * system notice pages.
 */
package base.track.view;

import com.app.model.protocol.SysnotifyChatP;
import com.app.model.protocol.UserP;

import lib.base.iview.IView;

/**
 * 好友消息与系统消息
 */
public interface FriendMsgView extends IView {

    void showFriendList(UserP userP);

    void markFriendAccepted(String friendId);

    void onSysNotify(SysnotifyChatP notifies);

    void onEmptyAction();
}
