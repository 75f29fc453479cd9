package base.lib.event;

import com.app.model.form.Form;

/**
 * 事件参数
 */
public class EventForm extends Form {
}
