/*
 * Names a page event and holds its parameters in public, mutable fields.
 */
package com.app.model.form;

import java.util.HashMap;

/**
 * 页面事件
 */
public class WeexEventForm extends Form {
    public String name;
    public HashMap<String, Object> params;
}
