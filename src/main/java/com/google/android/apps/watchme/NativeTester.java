/*
 * Loads the nativetester-jni library when the class is first initialized, and declares one native
 * boolean query that the library implements.
 */
package com.google.android.apps.watchme;

public class NativeTester {

    static {
        System.loadLibrary("nativetester-jni");
    }
    native boolean isNeon();
}
