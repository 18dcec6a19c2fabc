package da;

public final class y_2 {
    /** The context of a new coroutine: the scope's context plus the given one. */
    public static n9.g_2 d(c0_2 scope, n9.g_2 context) {
        return scope.g().H(context);
    }

    /** The coroutine's name from the context's d0_2 element, or null. */
    public static String b(n9.g_2 context) {
        d0_2 name = (d0_2) context.f(d0_2.a);
        return name == null ? null : name.b;
    }
}
