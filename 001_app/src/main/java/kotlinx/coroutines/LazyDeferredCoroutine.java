package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * A lazy async coroutine: it holds its block and runs it when started or awaited.
 */
public class LazyDeferredCoroutine extends DeferredCoroutine {
    public final Function2 block;

    public LazyDeferredCoroutine(CoroutineContext parentContext, Function2 block) {
        super(parentContext, false);
        this.block = block;
    }

    @Override
    public void onStart() {
        CoroutineStart.DEFAULT.invoke(this.block, this, this);
    }
}
