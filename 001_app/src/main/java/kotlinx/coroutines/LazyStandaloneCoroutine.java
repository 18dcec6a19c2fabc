package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * A lazy launched coroutine: it holds its block and runs it when started or awaited.
 */
public class LazyStandaloneCoroutine extends StandaloneCoroutine {
    public final Function2 block;

    public LazyStandaloneCoroutine(CoroutineContext parentContext, Function2 block) {
        super(parentContext, false);
        this.block = block;
    }

    @Override
    public void onStart() {
        CoroutineStart.DEFAULT.invoke(this.block, this, this);
    }
}
