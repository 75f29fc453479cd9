/*
 * One page of system notifications with its current and total page numbers.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.NotifiesItemB;
import java.util.List;

/**
 * 系统通知列表
 */
public class SysnotifyChatP extends BaseProtocol {
    /**
     * Null rather than empty when the response has no notifies key.
     */
    private List<NotifiesItemB> notifies;
    /**
     * Both page numbers stay 0 when the response omits them.
     */
    private int current_page;
    private int total_page;

    public List<NotifiesItemB> getNotifies() {
        return notifies;
    }

    public void setNotifies(List<NotifiesItemB> notifies) {
        this.notifies = notifies;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }
}
