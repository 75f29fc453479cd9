/*
 * Keeps one process-wide flag for whether the app is in the background. It starts as true until
 * something sets it otherwise.
 */
package base.app.notify;

/**
 * 进程的前后台状态（由 PushService2 在收到 "back" 意图时更新）
 */
public class PushState {
    private static final PushState instance = new PushState();
    /**
     * volatile, so a write on one thread is seen by readers on other threads.
     */
    private volatile boolean background = true;

    public static PushState getInstance() {
        return instance;
    }

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }
}
