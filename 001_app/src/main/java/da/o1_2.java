package da;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * A lazy async coroutine: it holds its block and runs it when started or awaited.
 */
public class o1_2 extends k0_2 {
    public final Function2 d;

    public o1_2(CoroutineContext parentContext, Function2 block) {
        super(parentContext, false);
        this.d = block;
    }

    @Override
    public void onStart() {
        e0_2.DEFAULT.b(this.d, this, this);
    }
}
