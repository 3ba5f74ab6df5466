/*
 * Adapts a Kotlin Function0 to a Callable, so call returns exactly what invoke returns.
 */
package app.browser;

import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function0;

final class FunctionCallable implements Callable {
    private final Function0 action;

    FunctionCallable(Function0 action) {
        this.action = action;
    }

    public final Object call() {
        return this.action.invoke();
    }
}
