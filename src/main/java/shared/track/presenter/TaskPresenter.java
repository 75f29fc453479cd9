/*
 * Task page actions: load task details, sign a day, and report rewarded-video events under the
 * reward_video_ad type. Detail and sign replies end the loading state before checkResult decides
 * whether the view callback runs. Granting a reward is a two-step chain: fetch an ad report, then
 * request its callback URL.
 */
package shared.track.presenter;

import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.model.protocol.AdReportP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.SignBoxP;
import com.app.model.protocol.TaskDetailsP;

import base.core.presenter.BasePresenter;
import shared.track.view.TaskView;

/**
 * 任务页：详情、打卡、激励视频上报
 */
public class TaskPresenter extends BasePresenter {
    private static final String AD_TYPE = "reward_video_ad";
    private TaskView view;

    public TaskPresenter(TaskView view) {
        this.view = view;
    }

    public void loadData() {
        getAppController().getTaskDetails(new DataCallback<TaskDetailsP>() {
            @Override
            public void dataCallback(TaskDetailsP data) {
                if (ok(data))
                    view.showTaskDetails(data);
            }
        });
    }

    /** position 从 0 起，服务器的 day 从 1 起 */
    public void sign(final int position) {
        getAppController().signTask(position + 1, new DataCallback<SignBoxP>() {
            @Override
            public void dataCallback(SignBoxP data) {
                if (ok(data))
                    view.onSignSuccess(data, position);
            }
        });
    }

    public void showRewardVideo(String currency) {
        getAppController().reportAdStart(currency, AD_TYPE, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP data) {
                // The start report's result is not checked; the reply only ends the loading state.
                view.requestDataFinish();
            }
        });
    }

    public void onRewardFailed(String currency) {
        // Reports a failed play with -1 and a fixed message, and the reply is not acted on.
        getAppController().reportRewardAward(currency, -1, "reward video play failed", new DataCallback<GeneralResultP>());
    }

    /** 向服务器领奖：取广告报告后请求它的回调地址 */
    public void onRewardGranted(String currency) {
        getAppController().getAdReport(currency, AD_TYPE, new DataCallback<AdReportP>() {
            @Override
            public void dataCallback(AdReportP data) {
                // The second request is skipped when the report fails or carries no callback URL.
                if (ok(data) && !TextUtils.isEmpty(data.getCallback_url()))
                    getAppController().requestData(data.getCallback_url(), "", new DataCallback<GeneralResultP>());
            }
        });
    }

    /**
     * Ends the loading state before checkResult runs, so it ends even when a result is rejected.
     */
    private boolean ok(BaseProtocol data) {
        view.requestDataFinish();
        return checkResult(view, data);
    }
}
