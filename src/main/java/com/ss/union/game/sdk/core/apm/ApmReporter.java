package com.ss.union.game.sdk.core.apm;

import apm.Apm;

/** The SDK's door to the APM SDK. */
public class ApmReporter {
    public static void reportException(String name, String desc) {
        Apm.reportException(name, desc);
    }

    public static void addTag(String tag, String message) {
        Apm.addTag(tag, message);
    }
}
