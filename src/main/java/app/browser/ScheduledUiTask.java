/*
 * Task that Main2Activity's scheduler runs; each run posts the shared no-op runnable to the UI
 * thread.
 */
package app.browser;

public final class ScheduledUiTask implements Runnable {
    public final Main2Activity activity;

    public ScheduledUiTask(Main2Activity activity) {
        this.activity = activity;
    }

    public final void run() {
        this.activity.runOnUiThread(EmptyRunnable.INSTANCE);
    }
}
