/*
 * A job that is also the continuation of its own block: start hands the block to
 * CoroutineStart.invoke with this coroutine as completion, and resumeWith turns the block's result
 * into a job state. onCompletionInternal routes a final state to the onCancelled or onCompleted
 * hooks, while afterResume passes the state to afterCompletion. Its context is the parent context
 * plus itself, so the block sees this coroutine as its Job.
 */
package kotlinx.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public abstract class AbstractCoroutine extends JobSupport implements Continuation, CoroutineScope {

    public final CoroutineContext context;

    public AbstractCoroutine(CoroutineContext parentContext, boolean initParentJob, boolean active) {
        super(active);
        // The parent is linked only on request, and before this.context is built.
        if (initParentJob) {
            initParentJob((Job) parentContext.get(Job.KEY));
        }
        // The context is computed after linking, from parentContext.plus(this).
        this.context = parentContext.plus(this);
    }

    @Override
    public final void handleOnCompletionException(Throwable cause) {
        // The handler is looked up in this.context, so one from the parent context is found;
        // without one the failure goes to registered handlers and then to the thread's handler.
        CoroutineExceptionHandlerKt.handleCoroutineException(this.context, cause);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.context;
    }

    @Override
    public final CoroutineContext getContext() {
        return this.context;
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }

    @Override
    public String cancellationExceptionMessage() {
        // For a DeferredCoroutine this gives "DeferredCoroutine was cancelled".
        return DebugStringsKt.getClassSimpleName(this) + " was cancelled";
    }

    @Override
    public final void resumeWith(Object result) {
        // The result goes through makeCompletingOnce first; when it returns
        // JobSupportKt.COMPLETING_WAITING_CHILDREN, afterResume is skipped.
        Object state = makeCompletingOnce(CompletionStateKt.toState(result, null, 1, null));
        if (state != JobSupportKt.COMPLETING_WAITING_CHILDREN) {
            afterResume(state);
        }
    }

    @Override
    public String nameString() {
        String coroutineName = CoroutineContextKt.getCoroutineName(this.context);
        if (coroutineName == null) {
            return super.nameString();
        }
        // With a CoroutineName of "loader" the text is "loader": followed by the superclass name
        // string.
        return '\"' + coroutineName + "\":" + super.nameString();
    }

    public void onCancelled(Throwable cause, boolean handled) {
    }

    @Override
    public final void onCompletionInternal(Object state) {
        // An exceptional state passes its cause and handled flag to onCancelled; any other state goes
        // to onCompleted.
        if (state instanceof CompletedExceptionally) {
            CompletedExceptionally exceptional = (CompletedExceptionally) state;
            onCancelled(exceptional.cause, exceptional.getHandled());
            return;
        }
        onCompleted(state);
    }

    public final void start(CoroutineStart start, Object receiver, Function2 block) {
        // A LAZY start returns without running the block; DEFAULT runs it on the calling thread
        // before start returns.
        start.invoke(block, receiver, this);
    }

    public void afterResume(Object value) {
        afterCompletion(value);
    }

    public void onCompleted(Object value) {
    }
}
