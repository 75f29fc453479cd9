/*
 * Immutable ad error code and message, built by RewardVideoLoader from BlankRewardVideo's onError.
 */
package module.reward.video.model;

/**
 * 广告错误
 */
public class AdErrorInfo {

    private final int code;
    private final String message;

    public AdErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
