/*
 * Callback that reports an action as a numeric id plus an optional payload object.
 */
package base.core.listener;

public interface ActionCallback {

    void onAction(int actionId, Object obj);
}
