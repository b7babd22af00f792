/*
 * Supplies a new single-thread executor on each get(), with threads made by
 * UpdateListenerThreadFactory, so tasks given to one executor run one at a time in the order they
 * were submitted.
 */
package app.oblanex;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.internal.Preconditions2;
import app.internal.Provider2;

public final class ExecutorProvider implements Provider2 {

    public static Executor createExecutor() {
        ExecutorService executor = Executors.newSingleThreadExecutor(UpdateListenerThreadFactory.INSTANCE);
        Preconditions2.checkNotNull(executor);
        return executor;
    }

    @Override
    public final Object get() {
        return createExecutor();
    }
}
