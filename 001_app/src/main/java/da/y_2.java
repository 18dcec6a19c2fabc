package da;

import kotlin.coroutines.CoroutineContext;

public final class y_2 {
    /** The context of a new coroutine: the scope's context plus the given one. */
    public static CoroutineContext d(c0_2 scope, CoroutineContext context) {
        return scope.g().plus(context);
    }

    /** The coroutine's name from the context's d0_2 element, or null. */
    public static String b(CoroutineContext context) {
        d0_2 name = (d0_2) context.get(d0_2.a);
        return name == null ? null : name.b;
    }
}
