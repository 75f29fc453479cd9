/*
 * Static flags. X86 is true when os.arch contains "86", as in "x86" or "x86_64", and false when
 * the property is missing.
 */
package com.app.model;

public class BaseAppContext {
    public static boolean TITLE_WHITE_STAY = false;
    public static final boolean X86 = System.getProperty("os.arch", "").contains("86");
}
