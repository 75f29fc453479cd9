package com.app.model.form;

import java.io.Serializable;

/**
 * 页面间传递的参数
 */
public class Form implements Serializable {
}
