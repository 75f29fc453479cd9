/*
 * Callback that returns a JSON result to a web page, matched by its callback id.
 */
package base.lib.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * 把结果回传给网页
 */
public interface ShareEventHandler {

    void onCallback(String callbackId, JSONObject data);
}
