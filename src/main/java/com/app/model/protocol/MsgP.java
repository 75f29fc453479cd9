package com.app.model.protocol;

/**
 * 消息
 */
public class MsgP extends BaseProtocol {
}
