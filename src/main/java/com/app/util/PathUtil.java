/*
 * Returns the absolute path of the app's internal files directory, taken from the Context held by
 * RuntimeData.
 */
package com.app.util;

import com.app.model.RuntimeData;

/**
 * 应用的私有目录
 */
public class PathUtil {

    public static String getAppDir() {
        return RuntimeData.getInstance().getContext().getFilesDir().getAbsolutePath();
    }
}
