/*
 * Singleton whose register call adds BaseConst.API_VERSION as the api_version common field on the
 * shared HTTPCaller.
 */
package base.lib.api;

import com.app.model.BaseConst;
import com.app.model.net.HTTPCaller;

/**
 * 把接口版本登记为每个请求都带的公共参数
 */
public class ApiManager {
    private static final ApiManager instance = new ApiManager();

    public static ApiManager getInstance() {
        return instance;
    }

    public void register() {
        HTTPCaller.Instance().updateCommonField("api_version", BaseConst.API_VERSION);
    }
}
