package da;

import kotlin.Result;
import kotlin.jvm.functions.Function1;

public final class x_2 {
    /** A Result as a job state: the value, or a u_2 for a failure. */
    public static Object d(Object result, Function1 onCancellation, int mask, Object unused) {
        Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        return failure == null ? result : new u_2(failure, false);
    }
}
