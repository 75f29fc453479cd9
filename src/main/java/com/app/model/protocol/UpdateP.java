package com.app.model.protocol;

/**
 * 版本更新
 */
public class UpdateP extends BaseProtocol {
}
