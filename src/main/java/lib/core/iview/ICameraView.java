/*
 * View contract that a camera screen implements to offer the album or photo choice menu.
 */
package lib.core.iview;

import lib.base.iview.IView;

public interface ICameraView extends IView {

    /** 显示相册、拍照菜单 */
    void showTakePictureMenu();
}
