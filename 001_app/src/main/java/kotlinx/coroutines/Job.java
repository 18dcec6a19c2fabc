package kotlinx.coroutines;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

/**
 * A job: an element of the context under the key KEY.
 */
public interface Job extends CoroutineContext.Element {

    public static final Job.Key KEY = Job.Key.INSTANCE;

    boolean isActive();

    boolean isCompleted();

    /** Starts a lazy job; false when it was already started. */
    boolean start();

    /** Cancels the job with the cause, or with a CancellationException when the cause is null. */
    void cancel(Throwable cause);

    CancellationException getCancellationException();

    /** Links the child, which is cancelled with this job and which this job waits for. */
    ChildHandle attachChild(ChildJob child);

    /** Runs the node when this job completes, or when it is cancelled if onCancelling. */
    JobNode invokeOnCompletion(boolean onCancelling, JobNode node);

    public static final class Key implements CoroutineContext.Key {
        public static final Job.Key INSTANCE = new Job.Key();
    }
}
