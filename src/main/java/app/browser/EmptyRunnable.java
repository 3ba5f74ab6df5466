package app.browser;

public final class EmptyRunnable implements Runnable {
    public static final EmptyRunnable INSTANCE;

    public final void run() {
        int flag = Main2Activity.initialFlag;
    }

    private EmptyRunnable() {
    }

    static {
        EmptyRunnable instance = new EmptyRunnable();
        INSTANCE = instance;
    }
}
