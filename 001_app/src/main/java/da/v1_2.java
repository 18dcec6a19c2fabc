package da;

import kotlin.coroutines.CoroutineContext;

public class v1_2 extends a_2 {
    public v1_2(CoroutineContext parentContext, boolean active) {
        super(parentContext, true, active);
    }

    @Override
    public boolean L(Throwable cause) {
        // Reports the cause through b0_2 with this context, then returns true.
        b0_2.a(getContext(), cause);
        return true;
    }
}
