package module.ad.core.event;

/**
 * 广告事件
 */
public class AdEvent {
}
