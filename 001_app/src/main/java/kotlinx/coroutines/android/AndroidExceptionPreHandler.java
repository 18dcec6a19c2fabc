/*
 * Coroutine exception handler that, on Android API levels 26 and 27 only, passes each exception to
 * the handler returned by Thread's getUncaughtExceptionPreHandler, calling it with the current
 * thread. preHandler finds that method by reflection once and caches the result in _preHandler,
 * which handleException reads on every call.
 */
package kotlinx.coroutines.android;

import android.os.Build;

import kotlinx.coroutines.CoroutineExceptionHandler;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class AndroidExceptionPreHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    /**
     * Holds this as a not-yet-looked-up marker; after the first lookup it holds the Method or
     * null, so a failed lookup is not repeated.
     */
    private volatile Object _preHandler = this;

    public AndroidExceptionPreHandler() {
        super(CoroutineExceptionHandler.KEY);
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        int i = Build.VERSION.SDK_INT;
        if (26 <= i && 27 >= i) {
            try {
                Method preHandler = preHandler();
                Object preHandlerResult = preHandler != null ? preHandler.invoke(null) : null;
                // A null or non-handler result means there is nothing to call.
                if (!(preHandlerResult instanceof Thread.UncaughtExceptionHandler)) {
                    preHandlerResult = null;
                }
                Thread.UncaughtExceptionHandler preHandlerExceptionHandler = (Thread.UncaughtExceptionHandler) preHandlerResult;
                if (preHandlerExceptionHandler != null) {
                    preHandlerExceptionHandler.uncaughtException(Thread.currentThread(), exception);
                }
            } catch (Throwable th) {
                // Any failure, reflection exceptions included, is rethrown as is rather than
                // wrapped.
                throw sneakyThrow(th);
            }
        }
    }

    public final Method preHandler() {
        Object preHandler = this._preHandler;
        if (preHandler != this) {
            return (Method) preHandler;
        }
        Method preHandlerMethod = null;
        try {
            Method preHandlerMethodCandidate = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            // The method must be both public and static, because invoke passes no receiver;
            // otherwise null is cached.
            if (Modifier.isPublic(preHandlerMethodCandidate.getModifiers())) {
                if (Modifier.isStatic(preHandlerMethodCandidate.getModifiers())) {
                    preHandlerMethod = preHandlerMethodCandidate;
                }
            }
        } catch (Throwable th) {
        }
        this._preHandler = preHandlerMethod;
        return preHandlerMethod;
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
