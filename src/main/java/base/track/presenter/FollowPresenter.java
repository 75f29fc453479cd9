/*
 * Presenter for the friend list page; it calls AppController and forwards results to a FollowView.
 * Every callback runs checkResult first, so failures reach requestDataFail, and then calls
 * requestDataFinish. Friend pages are fetched one request after another. The friendsLoad counter
 * marks the current load, so a reload drops callbacks still arriving from an older chain.
 */
package base.track.presenter;

import com.app.controller.DataCallback;
import com.app.model.protocol.BannersP;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.BannerB;

import java.util.ArrayList;

import base.core.presenter.BasePresenter;
import base.track.view.FollowView;

/**
 * 好友列表、未读消息、轮播图与好友管理
 */
public class FollowPresenter extends BasePresenter {
    private final FollowView view;

    public FollowPresenter(FollowView view) {
        this.view = view;
    }

    /**
     * Incremented on each loadFriendList call; a callback acts only when it carries the current
     * value.
     */
    private int friendsLoad;

    public void loadFriendList() {
        loadFriends(1, ++friendsLoad);
    }

    /** 逐页加载到最后一页，后面的页追加；重新加载后，上一次的回调作废 */
    private void loadFriends(final int page, final int load) {
        getAppController().getFriends(page, new DataCallback<UserP>() {
            @Override
            public void dataCallback(UserP data) {
                // Suppose load 1 is waiting on page 2 when loadFriendList starts load 2. The page
                // 2 reply for load 1 then sees friendsLoad 2 and is dropped without calling
                // requestDataFinish.
                if (load != friendsLoad)
                    return;
                if (checkResult(view, data)) {
                    view.showUserList(data);
                    // The next page is requested only after this one succeeds. With total_page 3,
                    // pages 1, 2 and 3 reach showUserList in order.
                    if (data.getCurrent_page() < data.getTotal_page())
                        loadFriends(page + 1, load);
                }
                view.requestDataFinish();
            }
        });
    }

    public void loadUnreadMessage() {
        getAppController().fetchCommons(new DataCallback<CommomsResultP>() {
            @Override
            public void dataCallback(CommomsResultP data) {
                if (checkResult(view, data))
                    view.getUnreadMsg(data);
                view.requestDataFinish();
            }
        });
    }

    public void loadBanners() {
        getAppController().getBanners(new DataCallback<BannersP>() {
            @Override
            public void dataCallback(BannersP data) {
                if (checkResult(view, data))
                    view.showBanners(data.getBanners() == null ? new ArrayList<BannerB>() : data.getBanners());
                view.requestDataFinish();
            }
        });
    }

    public void reportBannerClick(int id) {
        // Sent without a callback, so the view hears nothing about the result.
        getAppController().reportBannerClick(id, null);
    }

    public void changeFriendNote(final String id, final String note) {
        getAppController().changeFriendNote(id, note, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP data) {
                if (checkResult(view, data))
                    view.updateFriendNote(id, note);
                view.requestDataFinish();
            }
        });
    }

    public void deleteFriend(final String id) {
        getAppController().deleteFriend(id, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP data) {
                if (checkResult(view, data))
                    view.removeFriendFromList(id);
                view.requestDataFinish();
            }
        });
    }
}
