package kotlinx.coroutines;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A waiting continuation that is resumed with a failure when the job of its context is cancelled.
 */
public class CancellableContinuationImpl implements Continuation {

    public final Continuation delegate;

    private boolean resumed;

    public CancellableContinuationImpl(Continuation delegate) {
        this.delegate = delegate;
    }

    /**
     * Links this continuation to the job of its context, which then cancels it through
     * ChildContinuation.
     */
    public final void initCancellability() {
        Job job = (Job) getContext().get(Job.KEY);
        if (job != null) {
            job.invokeOnCompletion(true, new ChildContinuation(this));
        }
    }

    /** The cause of cancellation a cancelled job gives its waiting continuation. */
    public Throwable getContinuationCancellationCause(Job job) {
        return job.getCancellationException();
    }

    /** Cancels this continuation; false when it was already resumed. */
    public boolean cancel(Throwable cause) {
        if (this.resumed) {
            return false;
        }
        resumeWith(ResultKt.createFailure(cause));
        return true;
    }

    @Override
    public CoroutineContext getContext() {
        return this.delegate.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        if (!this.resumed) {
            this.resumed = true;
            this.delegate.resumeWith(result);
        }
    }
}
