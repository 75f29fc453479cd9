/*
 * Download progress listener that gets byte counts and percentages on each update, then onFinish.
 */
package net.http.core.listener;

/**
 * 下载进度回调
 */
public interface ProgressCallback {

    void onFinish();

    void onProgress(long transferredBytes, long totalSize, float speedPercent, float progressPercent);
}
