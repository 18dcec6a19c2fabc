package da;

import kotlin.coroutines.CoroutineContext;

public class k0_2 extends a_2 implements j0_2 {
    public k0_2(CoroutineContext parentContext, boolean active) {
        // This always links to the parent job found in the context.
        super(parentContext, true, active);
    }

    @Override
    public Object i() {
        return z();
    }
}
