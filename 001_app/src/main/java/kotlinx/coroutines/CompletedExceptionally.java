package kotlinx.coroutines;

/**
 * The state of a job that failed or was cancelled.
 */
public class CompletedExceptionally {

    public final Throwable cause;

    private final boolean handled;

    public CompletedExceptionally(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled;
    }

    /** Whether a parent or the job itself handled the failure. */
    public final boolean getHandled() {
        return this.handled;
    }
}
