package da;

/**
 * The state of a job that failed or was cancelled.
 */
public class u_2 {

    public final Throwable a;

    private final boolean handled;

    public u_2(Throwable cause, boolean handled) {
        this.a = cause;
        this.handled = handled;
    }

    /** Whether a parent or the job itself handled the failure. */
    public final boolean a() {
        return this.handled;
    }
}
