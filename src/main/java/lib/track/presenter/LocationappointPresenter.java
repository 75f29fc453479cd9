/*
 * Sends add or update position-reminder requests, and both share one reply handling. A result
 * accepted by checkResult calls the view's savaSucess, and requestDataFinish always follows,
 * success or failure.
 */
package lib.track.presenter;

import com.app.controller.DataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.ReminderAddParms;

import base.core.presenter.BasePresenter;
import lib.track.iview.LocationappointView;

/**
 * 添加、修改位置提醒
 */
public class LocationappointPresenter extends BasePresenter {
    private LocationappointView view;

    public LocationappointPresenter(LocationappointView view) {
        this.view = view;
    }

    public void addReminder(ReminderAddParms parms) {
        getAppController().addPositionReminder(parms, callback());
    }

    public void updateReminder(ReminderAddParms parms) {
        getAppController().updatePositionReminder(parms, callback());
    }

    /**
     * Builds a fresh callback per request, all bound to the same view. checkResult runs before
     * requestDataFinish, so a failure is judged before the loading state ends.
     */
    private DataCallback<GeneralResultP> callback() {
        return new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP data) {
                if (checkResult(view, data)) {
                    view.savaSucess();
                }
                view.requestDataFinish();
            }
        };
    }
}
