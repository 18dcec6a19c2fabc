package da;

public final class x_2 {
    /** A k9.l_2 result as a job state: the value, or a u_2 for a failure. */
    public static Object d(Object result, v9.l_2 onCancellation, int mask, Object unused) {
        Throwable failure = k9.l_2.b(result);
        return failure == null ? result : new u_2(failure, false);
    }
}
