/*
 * Holds the reminder list, one RemindFrienderB per entry, which is null when the JSON has no
 * reminders key.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.RemindFrienderB;
import java.util.List;

/**
 * 提醒列表
 */
public class RemindFriendersP extends BaseProtocol {
    private List<RemindFrienderB> reminders;

    public List<RemindFrienderB> getReminders() {
        return reminders;
    }

    public void setReminders(List<RemindFrienderB> reminders) {
        this.reminders = reminders;
    }
}
