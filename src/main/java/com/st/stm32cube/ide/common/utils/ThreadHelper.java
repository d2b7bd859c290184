package com.st.stm32cube.ide.common.utils;

import org.eclipse.swt.widgets.Display;

/**
 * Class to manage the thread.
 *
 */
public class ThreadHelper {

    /**
     * Asynchronous execute runnable method in UI thread.
     *
     * @param runner
     *            a runnable method to execute in the UI thread.
     */
    public static void runInUiThreadAsync(Runnable runner) {
      Display display=Display.getDefault();
        // Runs inline on the UI thread or when the display is disposed, since a disposed display
        // rejects asyncExec.
        if (isInUiThread() || display.isDisposed()) {
            runner.run();
        } else {
            // Returns at once; the runner executes later on the UI thread.
            display.asyncExec(runner);
        }
    }

    /**
     * Synchronously execute runnable method in UI thread.
     *
     * @param runner
     *            a runnable method to execute in the UI thread.
     */
    public static void runInUiThreadSync(Runnable runner) {
      Display display=Display.getDefault();
        if (isInUiThread() || display.isDisposed()) {
            runner.run();
        } else {
           // Blocks the caller until the runner finishes.
           display.syncExec(runner);
        }
    }

    /**
     * Called on any thread expecting to execute runnable method on non UI
     * thread.
     *
     * @param runner
     *            a runnable method to execute.
     */
    public static void runInBackground(Runnable runner) {
        Thread thread = new Thread(runner);
        // A daemon thread does not keep the JVM alive at exit.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Indicate if the current thread is the UI thread.
     *
     * @return true if the current thread is the UI one.
     */
    public static boolean isInUiThread() {
        // Non-null only on a thread that owns a Display.
        return Display.getCurrent() != null;
    }

}
