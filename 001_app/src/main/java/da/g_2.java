package da;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

public abstract class g_2 {
    public static final j0_2 a(c0_2 scope, CoroutineContext context, e0_2 start, Function2 block) {
        CoroutineContext newContext = y_2.d(scope, context);
        // When start.c() is true, o1_2 is given the block at construction; otherwise k0_2 is
        // created active.
        k0_2 coroutine = start.c() ? new o1_2(newContext, block) : new k0_2(newContext, true);
        coroutine.z0(start, coroutine, block);
        return coroutine;
    }

    /**
     * Bit 1 of mask resets context to EmptyCoroutineContext.INSTANCE and bit 2 resets start to
     * DEFAULT; mask 3 resets both.
     */
    public static j0_2 b(c0_2 scope, CoroutineContext context, e0_2 start, Function2 block, int mask, Object unused) {
        if ((mask & 1) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        }
        if ((mask & 2) != 0) {
            start = e0_2.DEFAULT;
        }
        return f_2.a(scope, context, start, block);
    }

    public static final g1_2 c(c0_2 scope, CoroutineContext context, e0_2 start, Function2 block) {
        CoroutineContext newContext = y_2.d(scope, context);
        // This is the same choice as in a, with p1_2 and v1_2.
        a_2 coroutine = start.c() ? new p1_2(newContext, block) : new v1_2(newContext, true);
        coroutine.z0(start, coroutine, block);
        return coroutine;
    }

    public static g1_2 d(c0_2 scope, CoroutineContext context, e0_2 start, Function2 block, int mask, Object unused) {
        if ((mask & 1) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        }
        if ((mask & 2) != 0) {
            start = e0_2.DEFAULT;
        }
        return f_2.c(scope, context, start, block);
    }
}
