package kotlinx.coroutines;

import java.util.ServiceLoader;

import kotlin.coroutines.CoroutineContext;

public final class CoroutineExceptionHandlerKt {
    /**
     * An uncaught failure goes to the context's CoroutineExceptionHandler; without one to each
     * handler registered in META-INF/services, then to the thread's uncaught-exception handler.
     */
    public static void handleCoroutineException(CoroutineContext context, Throwable exception) {
        CoroutineExceptionHandler handler = (CoroutineExceptionHandler) context.get(CoroutineExceptionHandler.KEY);
        if (handler != null) {
            handler.handleException(context, exception);
            return;
        }
        for (CoroutineExceptionHandler registered : ServiceLoader.load(CoroutineExceptionHandler.class, CoroutineExceptionHandler.class.getClassLoader())) {
            registered.handleException(context, exception);
        }
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
