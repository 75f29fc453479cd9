// Stand-in for the Baidu ad SDK's remote ad service.
package com.baidu.mobads.sdk.api;

public class g_2 {
}
