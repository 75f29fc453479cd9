/*
 * Holds the API version as a compile-time string constant.
 */
package com.app.model;

public class BaseConst {
    public static final String API_VERSION = "1.0";
}
