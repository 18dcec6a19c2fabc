package da;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class f_2 {
    public static j0_2 a(c0_2 scope, CoroutineContext context, e0_2 start, Function2 block) {
        return g_2.a(scope, context, start, block);
    }

    public static g1_2 c(c0_2 scope, CoroutineContext context, e0_2 start, Function2 block) {
        return g_2.c(scope, context, start, block);
    }
}
