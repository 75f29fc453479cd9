/*
 * All access goes through one class-level lock; add keeps each activity at most once and on top,
 * and getActivities simply returns getStack.
 */
package com.app.receiver;

import android.app.Activity;

import java.util.Stack;

/**
 * 存活的页面（由 Application 的生命周期回调维护）；取出的是副本，可以边遍历边 finish
 */
public class ActivityStack {
    private static final Stack<Activity> stack = new Stack<>();

    public static synchronized void add(Activity activity) {
        // Removing first means re-adding an activity moves it to the top instead of pushing a
        // second entry.
        stack.remove(activity);
        stack.push(activity);
    }

    public static synchronized void remove(Activity activity) {
        stack.remove(activity);
    }

    @SuppressWarnings("unchecked")
    public static synchronized Stack<Activity> getStack() {
        return (Stack<Activity>) stack.clone();
    }

    public static Stack<Activity> getActivities() {
        return getStack();
    }
}
