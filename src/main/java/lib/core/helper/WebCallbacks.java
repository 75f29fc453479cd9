package lib.core.helper;

import java.util.List;

/**
 * 网页宿主接收的语音事件
 */
public interface WebCallbacks {

    /** 正在说话的用户 id */
    void onAudioVolumeIndication(List<Integer> speakers);
}
