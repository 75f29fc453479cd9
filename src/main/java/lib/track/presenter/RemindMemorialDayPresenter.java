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
                if (data != null && data.isErrorNone()) {
                    list.clear();
                    if (data.getReminders() != null)
                        list.addAll(data.getReminders());
                    view.getDataSucceed();
                } else {
                    view.requestDataFail(data == null ? "网络不给力，请重试" : data.getError_reason());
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
                if (data != null && data.isErrorNone()) {
                    view.getDataSucceed();
                } else {
                    view.requestDataFail(data == null ? "网络不给力，请重试" : data.getError_reason());
                }
                view.requestDataFinish();
            }
        });
    }
}
