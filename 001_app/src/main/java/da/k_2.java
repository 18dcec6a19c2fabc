package da;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A waiting continuation that is resumed with a failure when the job of its context is cancelled.
 */
public class k_2 implements Continuation {

    public final Continuation d;

    private boolean resumed;

    public k_2(Continuation delegate) {
        this.d = delegate;
    }

    /** Links this continuation to the job of its context, which then cancels it through o_2. */
    public final void initCancellability() {
        g1_2 job = (g1_2) getContext().get(g1_2.Q);
        if (job != null) {
            job.invokeOnCompletion(true, new o_2(this));
        }
    }

    /** The cause of cancellation a cancelled job gives its waiting continuation. */
    public Throwable t(g1_2 job) {
        return job.getCancellationException();
    }

    /** Cancels this continuation; false when it was already resumed. */
    public boolean G(Throwable cause) {
        if (this.resumed) {
            return false;
        }
        resumeWith(ResultKt.createFailure(cause));
        return true;
    }

    @Override
    public CoroutineContext getContext() {
        return this.d.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        if (!this.resumed) {
            this.resumed = true;
            this.d.resumeWith(result);
        }
    }
}
