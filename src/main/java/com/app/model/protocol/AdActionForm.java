/*
 * Carries a currency string as the parameter for an ad task.
 */
package com.app.model.protocol;

import com.app.model.form.Form;

/**
 * 广告任务参数
 */
public class AdActionForm extends Form {
    public String currency;
}
