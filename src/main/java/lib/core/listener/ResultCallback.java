/*
 * Generic callback that delivers an int result code and an untyped message object.
 */
package lib.core.listener;

public interface ResultCallback {

    void onResult(int code, Object message);
}
