/*
 * Delivery is synchronous on the caller's thread, in registration order, and an exception from one
 * listener stops the rest.
 */
package com.app.msg;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 进程内消息总线：dispatch(method, json) 交给每个实现了 Listener 的已注册对象
 */
public class MessageBus {
    public interface Listener {
        void onMessage(String method, String json);
    }

    private static final MessageBus instance = new MessageBus();
    /**
     * Copy-on-write list: dispatch iterates a snapshot, so a listener may register or unregister
     * during onMessage without an exception.
     */
    private final List<Object> receivers = new CopyOnWriteArrayList<>();

    public static MessageBus getInstance() {
        return instance;
    }

    public void register(Object receiver) {
        // Null and equal duplicates are skipped; non-Listener objects are stored but never called.
        if (receiver != null && !receivers.contains(receiver))
            receivers.add(receiver);
    }

    public void unregister(Object receiver) {
        receivers.remove(receiver);
    }

    public void dispatch(String method, String json) {
        for (Object receiver : receivers) {
            if (receiver instanceof Listener)
                ((Listener) receiver).onMessage(method, json);
        }
    }
}
