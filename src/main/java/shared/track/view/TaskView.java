/*
 * Task-page view callbacks: show loaded task details, and report a sign success at a list
 * position.
 */
package shared.track.view;

import com.app.model.protocol.SignBoxP;
import com.app.model.protocol.TaskDetailsP;

import lib.base.iview.IView;

/**
 * 任务页
 */
public interface TaskView extends IView {

    void showTaskDetails(TaskDetailsP taskDetails);

    void onSignSuccess(SignBoxP signBox, int position);
}
