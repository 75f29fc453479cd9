/*
 * Form holding a download's url and file name plus auto-install and show-notification flags. The
 * flags have setters only and default to false.
 */
package base.lib.download;

import com.app.model.form.Form;

/**
 * 下载参数
 */
public class DownloadForm extends Form {
    private String url;
    private String fileName;
    private boolean autoInstall;
    private boolean showNotification;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }
}
