package kotlinx.coroutines;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * How a coroutine starts: DEFAULT runs its block now, LAZY leaves it to start() or await.
 */
public enum CoroutineStart {
    DEFAULT,
    LAZY;

    public final boolean isLazy() {
        return this == LAZY;
    }

    /** Runs the block with the receiver and resumes the completion with its value or failure. */
    public final void invoke(Function2 block, Object receiver, Continuation completion) {
        if (this == LAZY) {
            return;
        }
        Object result;
        try {
            result = block.invoke(receiver, completion);
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        completion.resumeWith(result);
    }
}
