package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;

public class StandaloneCoroutine extends AbstractCoroutine {
    public StandaloneCoroutine(CoroutineContext parentContext, boolean active) {
        super(parentContext, true, active);
    }

    @Override
    public boolean handleJobException(Throwable cause) {
        // Reports the cause through CoroutineExceptionHandlerKt with this context, then returns true.
        CoroutineExceptionHandlerKt.handleCoroutineException(getContext(), cause);
        return true;
    }
}
