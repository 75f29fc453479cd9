/*
 * Callback for the location-reminder screen, told when a save succeeds.
 */
package lib.track.iview;

import lib.base.iview.IView;

/**
 * 位置约定页面
 */
public interface LocationappointView extends IView {

    void savaSucess();
}
