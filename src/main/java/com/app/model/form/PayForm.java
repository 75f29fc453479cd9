package com.app.model.form;

/**
 * 支付参数
 */
public class PayForm extends Form {
}
