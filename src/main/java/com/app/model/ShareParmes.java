/*
 * Plain holder for share request parameters: a source string and an int type.
 */
package com.app.model;

/**
 * 分享请求参数
 */
public class ShareParmes {
    public String share_source;
    public int type;
}
