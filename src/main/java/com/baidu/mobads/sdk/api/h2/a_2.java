/*
 * Builds a new map with one entry under "remote_adserv", whose value q1.a returns for g_2.class
 * and that same key.
 */
package com.baidu.mobads.sdk.api.h2;

import com.baidu.mobads.sdk.api.g_2;
import com.baidu.mobads.sdk.api.q1;

import java.util.HashMap;

/**
 * 注册 remote_adserv 服务
 */
public class a_2 {

    public static HashMap<String, q1> a() {
        HashMap<String, q1> map = new HashMap<>();
        map.put("remote_adserv", q1.a(g_2.class, "remote_adserv"));
        return map;
    }
}
