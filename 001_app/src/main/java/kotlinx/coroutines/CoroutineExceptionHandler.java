package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;

public interface CoroutineExceptionHandler extends CoroutineContext.Element {

    /**
     * The single shared key instance, which AndroidExceptionPreHandler passes to its superclass
     * constructor.
     */
    public static final CoroutineExceptionHandler.Key KEY = CoroutineExceptionHandler.Key.INSTANCE;

    void handleException(CoroutineContext context, Throwable exception);

    public static final class Key implements CoroutineContext.Key {
        public static final CoroutineExceptionHandler.Key INSTANCE = new CoroutineExceptionHandler.Key();
    }
}
