// Stand-in for the Crashlytics crash-reporting service: it reports the exception on this machine.
package com.crashlytics.android;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        // Only prints the trace to System.err, whereas the real Crashlytics records the exception
        // as a non-fatal report.
        throwable.printStackTrace();
    }
}
