/*
 * Resolves a storage root with enough usable space, preferring the app's external files directory
 * and falling back to internal storage, then builds named subdirectories under it. getDir joins
 * the root, which always ends in a separator, with a fixed name, creates that directory on demand
 * and returns its path without a trailing separator. Every lookup depends on RuntimeData holding a
 * Context; without one, the root and every directory getter return null.
 */
package com.app.util;

import android.content.Context;

import com.app.model.RuntimeData;

import java.io.File;

/**
 * 应用外部文件目录下的各类目录，用到时创建
 */
public class FileUtil {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // isDirectory is checked first so an existing directory counts as success, because mkdirs
        // returns false when it creates nothing.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** 可用空间不少于 minBytes 的存储根目录（以 / 结尾）：外部文件目录，不够时用内部文件目录 */
    public static String getStoragePath(long minBytes) {
        Context context = RuntimeData.getInstance().getContext();
        if (context == null)
            return null;
        File dir = context.getExternalFilesDir(null);
        // A null external directory, which means shared storage is unavailable, or one with less
        // than minBytes usable space switches to the internal files directory.
        if (dir == null || dir.getUsableSpace() < minBytes)
            dir = context.getFilesDir();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getMusicDir() {
        return getDir("music");
    }

    public static String getCacheDir() {
        return getDir("cache");
    }

    public static String getDocumentDir() {
        return getDir("document");
    }

    public static String getVideoDir() {
        return getDir("video");
    }

    private static String getDir(String name) {
        // Passing 0 keeps the external directory whenever it exists, whatever its free space, so
        // only a null external directory triggers the fallback.
        String root = getStoragePath(0L);
        if (root == null)
            return null;
        makeDirs(root + name);
        return root + name;
    }
}
