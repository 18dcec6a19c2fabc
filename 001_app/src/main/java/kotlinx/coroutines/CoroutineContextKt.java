package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;

public final class CoroutineContextKt {
    /** The context of a new coroutine: the scope's context plus the given one. */
    public static CoroutineContext newCoroutineContext(CoroutineScope scope, CoroutineContext context) {
        return scope.getCoroutineContext().plus(context);
    }

    /** The coroutine's name from the context's CoroutineName element, or null. */
    public static String getCoroutineName(CoroutineContext context) {
        CoroutineName name = (CoroutineName) context.get(CoroutineName.KEY);
        return name == null ? null : name.name;
    }
}
