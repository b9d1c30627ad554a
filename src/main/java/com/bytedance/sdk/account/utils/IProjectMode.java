/*
 * Tells whether project mode is on; TTAccountInit returns a fixed answer.
 */
package com.bytedance.sdk.account.utils;

public interface IProjectMode {
    boolean isProjectMode();
}
