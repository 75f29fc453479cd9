package com.app.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 回调给页面的数据
 */
public class WeexCallbackDataB extends JSONObject {
}
