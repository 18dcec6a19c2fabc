/*
 * Fails a waiting CancellableContinuationImpl once its context's job is cancelled;
 * initCancellability registers it as an onCancelling node, so it runs at cancellation, or at once
 * if the job is already cancelled.
 */
package kotlinx.coroutines;

import kotlin.Unit;

public final class ChildContinuation extends JobCancellingNode {

    public final CancellableContinuationImpl child;

    public ChildContinuation(CancellableContinuationImpl continuation) {
        this.child = continuation;
    }

    @Override
    public Object invoke(Object cause) {
        // Function1 entry point; forwards to the Throwable overload.
        invoke((Throwable) cause);
        return Unit.INSTANCE;
    }

    @Override
    public void invoke(Throwable cause) {
        CancellableContinuationImpl continuation = this.child;
        // The cause is ignored; cancel receives the continuation's cancellation cause for getJob().
        continuation.cancel(continuation.getContinuationCancellationCause(getJob()));
    }
}
