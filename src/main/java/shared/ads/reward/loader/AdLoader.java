package shared.ads.reward.loader;

/**
 * 广告加载器
 */
public interface AdLoader {
}
