/*
 * Immutable error code and message, produced when a rewarded video fails before it loads.
 */
package shared.ads.reward.model;

/**
 * 广告错误
 */
public class AdErrorInfo {

    public final int code;
    public final String message;

    public AdErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
