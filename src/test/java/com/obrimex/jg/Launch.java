/*
 * Turns the command line into the system properties that LaunchRun reads (newline-joined seed
 * paths, the output folder, newline-joined steps), runs only its launch test through JUnitCore,
 * prints each failure's trace and exits 0 only on success.
 */
package com.obrimex.jg;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** main() of the start (start.sh): [--seed file]... [--out dir] step... (steps: see LaunchRun). */
public class Launch {
    public static void main(String[] args) {
        StringBuilder steps = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--seed") && i + 1 < args.length) {
                // Each --seed appends its path and a newline, so repeated seeds pile up in order.
                // A --seed or --out with no value after it falls through to the else branch and
                // becomes a step.
                System.setProperty("launch.seed", System.getProperty("launch.seed", "") + args[++i] + "\n");
            } else if (args[i].equals("--out") && i + 1 < args.length) {
                System.setProperty("launch.out", args[++i]);
            } else {
                steps.append(args[i]).append('\n');
            }
        }
        System.setProperty("launch.steps", steps.toString());
        Result r = new JUnitCore().run(Request.method(LaunchRun.class, "launch"));
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
