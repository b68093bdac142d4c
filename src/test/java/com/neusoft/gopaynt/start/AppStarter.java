package com.neusoft.gopaynt.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The README's start command: runs {@link AppStartRun} under Robolectric.
 * System properties: activity (default: the launcher), extras (k=v,k=v), backend (stand-in URL), png (screenshot path).
 */
public class AppStarter {
    /**
     * Exits 0 only when the run passed, after printing the trace of each failure.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStartRun.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
