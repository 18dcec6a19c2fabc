package kotlinx.coroutines;

public final class JobSupportKt {
    /** makeCompletingOnce's answer while children are still running. */
    public static final Object COMPLETING_WAITING_CHILDREN = new Object();
}
