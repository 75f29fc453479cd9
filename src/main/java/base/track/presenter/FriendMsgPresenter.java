/*
 * Presenter for the friend message page, with two separately paged lists: friend requests and
 * system notices. Each list keeps the last page the server reported as current, and the next call
 * asks for that page plus one. Callbacks check the result and hand data to the FriendMsgView on
 * success, then always call requestDataFinish.
 */
package base.track.presenter;

import com.app.controller.DataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.SysnotifyChatP;
import com.app.model.protocol.UserP;

import base.core.presenter.BasePresenter;
import base.track.view.FriendMsgView;

/**
 * 好友请求与系统消息，按页加载
 */
public class FriendMsgPresenter extends BasePresenter {
    private final FriendMsgView view;
    private int friendPage;
    private int noticePage;

    public FriendMsgPresenter(FriendMsgView view) {
        this.view = view;
    }

    public void loadFirstPage() {
        loadFriends(1);
    }

    public void loadNextPage() {
        // Before any page has loaded, friendPage is 0, so this also asks for page 1. After a
        // failure the page is not advanced, and the same page is asked for again.
        loadFriends(friendPage + 1);
    }

    private void loadFriends(int page) {
        getAppController().getFriendRequests(page, new DataCallback<UserP>() {
            @Override
            public void dataCallback(UserP data) {
                if (checkResult(view, data)) {
                    // Stores the server's current_page rather than the requested page, so the next
                    // request follows what was actually returned.
                    friendPage = data.getCurrent_page();
                    view.showFriendList(data);
                }
                view.requestDataFinish();
            }
        });
    }

    public void acceptFriend(final String id) {
        getAppController().acceptFriend(id, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP data) {
                if (checkResult(view, data))
                    view.markFriendAccepted(id);
                view.requestDataFinish();
            }
        });
    }

    /** 系统消息：first 为 true 时从第一页加载 */
    public void loadNotices(boolean first) {
        getAppController().getSystemNotices(first ? 1 : noticePage + 1, new DataCallback<SysnotifyChatP>() {
            @Override
            public void dataCallback(SysnotifyChatP data) {
                if (checkResult(view, data)) {
                    noticePage = data.getCurrent_page();
                    view.onSysNotify(data);
                }
                view.requestDataFinish();
            }
        });
    }
}
