package da;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * A lazy launched coroutine: it holds its block and runs it when started or awaited.
 */
public class p1_2 extends v1_2 {
    public final Function2 d;

    public p1_2(CoroutineContext parentContext, Function2 block) {
        super(parentContext, false);
        this.d = block;
    }

    @Override
    public void onStart() {
        e0_2.DEFAULT.b(this.d, this, this);
    }
}
