/*
 * Result hook whose dataCallback does nothing until a subclass overrides it.
 */
package com.app.controller;

/**
 * 请求结果回调，在主线程调用
 */
public class DataCallback<T> {

    public void dataCallback(T data) {
    }
}
