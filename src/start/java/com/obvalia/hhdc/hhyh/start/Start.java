package com.obvalia.hhdc.hhyh.start;

import com.obvalia.hhdc.hhyh.server.BackendServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The app's start on this machine: starts the backend stand-in, then runs the launcher activity
 * in Robolectric (the host) through {@link StartRun}.
 */
public class Start {
    public static void main(String[] args) {
        // The backend must be running before the activity sends its first request.
        BackendServer.start();
        Result result = JUnitCore.runClasses(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exits with 1 when the run failed, so callers can tell from the status.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
