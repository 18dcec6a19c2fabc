package da;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

/**
 * A job: an element of the context under the key Q.
 */
public interface g1_2 extends CoroutineContext.Element {

    public static final g1_2.b_2 Q = g1_2.b_2.a;

    boolean isActive();

    boolean isCompleted();

    /** Starts a lazy job; false when it was already started. */
    boolean start();

    /** Cancels the job with the cause, or with a CancellationException when the cause is null. */
    void cancel(Throwable cause);

    CancellationException getCancellationException();

    /** Links the child, which is cancelled with this job and which this job waits for. */
    p_2 attachChild(r_2 child);

    /** Runs the node when this job completes, or when it is cancelled if onCancelling. */
    l1_2 invokeOnCompletion(boolean onCancelling, l1_2 node);

    public static final class b_2 implements CoroutineContext.Key {
        public static final g1_2.b_2 a = new g1_2.b_2();
    }
}
