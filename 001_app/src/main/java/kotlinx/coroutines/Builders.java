package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

public abstract class Builders {
    public static final Deferred async(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block) {
        CoroutineContext newContext = CoroutineContextKt.newCoroutineContext(scope, context);
        // When start.isLazy() is true, LazyDeferredCoroutine is given the block at construction;
        // otherwise DeferredCoroutine is created active.
        DeferredCoroutine coroutine = start.isLazy() ? new LazyDeferredCoroutine(newContext, block) : new DeferredCoroutine(newContext, true);
        coroutine.start(start, coroutine, block);
        return coroutine;
    }

    /**
     * Bit 1 of mask resets context to EmptyCoroutineContext.INSTANCE and bit 2 resets start to
     * DEFAULT; mask 3 resets both.
     */
    public static Deferred async(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object unused) {
        if ((mask & 1) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        }
        if ((mask & 2) != 0) {
            start = CoroutineStart.DEFAULT;
        }
        return BuildersKt.async(scope, context, start, block);
    }

    public static final Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block) {
        CoroutineContext newContext = CoroutineContextKt.newCoroutineContext(scope, context);
        // This is the same choice as in async, with LazyStandaloneCoroutine and StandaloneCoroutine.
        AbstractCoroutine coroutine = start.isLazy() ? new LazyStandaloneCoroutine(newContext, block) : new StandaloneCoroutine(newContext, true);
        coroutine.start(start, coroutine, block);
        return coroutine;
    }

    public static Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object unused) {
        if ((mask & 1) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        }
        if ((mask & 2) != 0) {
            start = CoroutineStart.DEFAULT;
        }
        return BuildersKt.launch(scope, context, start, block);
    }
}
