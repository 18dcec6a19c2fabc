package da;

import java.util.ServiceLoader;

import kotlin.coroutines.CoroutineContext;

public final class b0_2 {
    /**
     * An uncaught failure goes to the context's a0_2 handler; without one to each handler
     * registered in META-INF/services, then to the thread's uncaught-exception handler.
     */
    public static void a(CoroutineContext context, Throwable exception) {
        a0_2 handler = (a0_2) context.get(a0_2.P);
        if (handler != null) {
            handler.R(context, exception);
            return;
        }
        for (a0_2 registered : ServiceLoader.load(a0_2.class, a0_2.class.getClassLoader())) {
            registered.R(context, exception);
        }
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
