/*
 * Serializable pair of strings, file_type and data, stored exactly as given with no decoding or
 * type checking.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * JS 传来的文件
 */
public class JsB implements Serializable {
    private String file_type;
    private String data;

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
