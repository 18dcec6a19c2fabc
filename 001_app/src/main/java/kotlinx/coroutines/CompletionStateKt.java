package kotlinx.coroutines;

import kotlin.Result;
import kotlin.jvm.functions.Function1;

public final class CompletionStateKt {
    /** A Result as a job state: the value, or a CompletedExceptionally for a failure. */
    public static Object toState(Object result, Function1 onCancellation, int mask, Object unused) {
        Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        return failure == null ? result : new CompletedExceptionally(failure, false);
    }
}
