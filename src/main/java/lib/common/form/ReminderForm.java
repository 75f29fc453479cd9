/*
 * Public-field holder for reminder parameters: user, reminder ids, a numeric type, and terminal
 * and service ids.
 */
package lib.common.form;

import com.app.model.form.Form;

/**
 * 提醒参数
 */
public class ReminderForm extends Form {
    public String userId;
    public int id;
    public String timedReminderId;
    public int type;
    public long terminalId;
    public long serviceId;
}
