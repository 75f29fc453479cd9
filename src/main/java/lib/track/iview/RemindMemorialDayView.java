/*
 * Callback for the memorial-day screen, signalled after a load or a save succeeds.
 */
package lib.track.iview;

import lib.base.iview.IView;

/**
 * 纪念日页面
 */
public interface RemindMemorialDayView extends IView {

    void getDataSucceed();
}
