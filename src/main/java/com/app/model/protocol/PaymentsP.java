package com.app.model.protocol;

/**
 * 支付方式
 */
public class PaymentsP extends BaseProtocol {
}
