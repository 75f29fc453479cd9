/*
 * Loads memorial days into a list that the view reads through getList, and saves one edited entry.
 * Both signal getDataSucceed on success and requestDataFinish either way. After a save, the view
 * re-renders from the same list.
 */
package lib.track.presenter;

import com.app.controller.DataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.RemindFriendersP;
import com.app.model.protocol.bean.RemindFrienderB;

import java.util.ArrayList;
import java.util.List;

import base.core.presenter.BasePresenter;
import lib.track.iview.RemindMemorialDayView;

/**
 * 纪念日：读取列表、保存设置
 */
public class RemindMemorialDayPresenter extends BasePresenter {
    private RemindMemorialDayView view;
    /**
     * getList always returns this instance, which is refilled in place, so an adapter holding it
     * sees new rows once notified.
     */
    private List<RemindFrienderB> list = new ArrayList<>();

    public RemindMemorialDayPresenter(RemindMemorialDayView view) {
        this.view = view;
    }

    public List<RemindFrienderB> getList() {
        return list;
    }

    public void loadData() {
        getAppController().getMemorialDays(new DataCallback<RemindFriendersP>() {
            @Override
            public void dataCallback(RemindFriendersP data) {
                if (checkResult(view, data)) {
                    // Cleared only on success, so a failed reload keeps the old rows. A null
                    // reminder list leaves it empty.
                    list.clear();
                    if (data.getReminders() != null)
                        list.addAll(data.getReminders());
                    view.getDataSucceed();
                }
                view.requestDataFinish();
            }
        });
    }

    /** 保存成功后回调 getDataSucceed */
    public void save(RemindFrienderB remind) {
        getAppController().updateMemorialDay(remind, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP data) {
                if (checkResult(view, data)) {
                    view.getDataSucceed();
                }
                view.requestDataFinish();
            }
        });
    }
}
