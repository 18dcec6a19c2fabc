/*
 * A coroutine whose result can be awaited; it always links to the parent job in its context.
 */
package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;

public class DeferredCoroutine extends AbstractCoroutine implements Deferred {
    public DeferredCoroutine(CoroutineContext parentContext, boolean active) {
        super(parentContext, true, active);
    }

    @Override
    public Object await() {
        return awaitInternal();
    }
}
