// Stand-in for the Baidu ad SDK's remote service entry (a service class under a name).
package com.baidu.mobads.sdk.api;

public class q1 {

    private final Class<?> serviceClass;
    private q1(Class<?> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public static q1 a(Class<?> serviceClass, String name) {
        return new q1(serviceClass);
    }
}
