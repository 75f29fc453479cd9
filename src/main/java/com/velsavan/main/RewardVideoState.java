/*
 * Process-wide mutable state held in plain static fields: the reward-video switch and a pending ad
 * report.
 */
package com.velsavan.main;

import com.app.model.protocol.AdReportP;

/**
 * 激励视频开关（设置 reward_video_enabled，由 Application 写入）与待交付的广告报告
 */
public class RewardVideoState {
    public static boolean enabled = true;
    public static AdReportP pendingReport;
}
