/*
 * The single process-wide runtime object, adding web-page control and live-room state to the
 * fields inherited from RuntimeData. RuntimeData.getInstance and RuntimeDataBase.getInstance both
 * return this same instance.
 */
package com.app.model;

/**
 * 运行时数据：网页与直播间状态
 */
public class FRuntimeData extends RuntimeData {
    private static FRuntimeData instance;
    /**
     * Starts at -1 until a value is set, so 0 is not the default here.
     */
    private int open_mobile_event = -1;
    private boolean jsControl;
    private int currentRoomId;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized FRuntimeData getInstance() {
        if (instance == null)
            instance = new FRuntimeData();
        return instance;
    }

    public int getOpen_mobile_event() {
        return open_mobile_event;
    }

    public void setOpen_mobile_event(int open_mobile_event) {
        this.open_mobile_event = open_mobile_event;
    }

    public boolean isJsControl() {
        return jsControl;
    }

    public void setJsControl(boolean jsControl) {
        this.jsControl = jsControl;
    }

    public int getCurrentRoomId() {
        return currentRoomId;
    }

    public void setCurrentRoomId(int currentRoomId) {
        this.currentRoomId = currentRoomId;
    }

    /** 审核版本即服务器配置的 is_check_version */
    public boolean isReviewVersion() {
        return isCheckVersion();
    }
}
