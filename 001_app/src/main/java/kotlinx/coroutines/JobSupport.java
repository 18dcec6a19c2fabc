package kotlinx.coroutines;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * The job base: new (lazy, not started), active, completing (waiting for its children, still
 * active) or complete; a cancel cause, once set, marks it cancelling.
 */
public class JobSupport implements ChildJob {

    private static final int NEW = 0;
    private static final int ACTIVE = 1;
    private static final int COMPLETING = 2;
    private static final int COMPLETE = 3;

    private int phase;
    private Throwable cancelCause;
    private Object pendingState;
    private Object finalState;
    private ChildHandle parentHandle;
    private final List<JobNode> onCompletion = new ArrayList<>();
    private final List<JobNode> onCancelling = new ArrayList<>();
    private final List<ChildHandleNode> children = new ArrayList<>();

    public JobSupport(boolean active) {
        this.phase = active ? ACTIVE : NEW;
    }

    @Override
    public final CoroutineContext.Key getKey() {
        return Job.KEY;
    }

    // Kotlin's element methods reach Java as abstract ones; these take their default bodies.
    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        return CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        return CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }

    /** Links this job to its parent through a child handle; a null parent links nothing. */
    public final void initParentJob(Job parent) {
        if (parent == null) {
            return;
        }
        parent.start();
        this.parentHandle = parent.attachChild(this);
    }

    public final ChildHandle getParentHandle() {
        return this.parentHandle;
    }

    @Override
    public boolean isActive() {
        return (this.phase == ACTIVE || this.phase == COMPLETING) && this.cancelCause == null;
    }

    @Override
    public final boolean isCompleted() {
        return this.phase == COMPLETE;
    }

    @Override
    public final boolean start() {
        if (this.phase != NEW) {
            return false;
        }
        this.phase = ACTIVE;
        onStart();
        return true;
    }

    /** Runs when a lazy job starts. */
    public void onStart() {
    }

    /**
     * Completes the job once with the state (a value or a CompletedExceptionally); returns
     * JobSupportKt.COMPLETING_WAITING_CHILDREN while children still run, else the final state.
     */
    public final Object makeCompletingOnce(Object state) {
        if (this.phase == COMPLETING || this.phase == COMPLETE) {
            throw new IllegalStateException("Job " + this + " is already complete or completing");
        }
        if (state instanceof CompletedExceptionally) {
            cancelImpl(((CompletedExceptionally) state).cause);
        }
        this.pendingState = state;
        if (hasActiveChildren()) {
            this.phase = COMPLETING;
            return JobSupportKt.COMPLETING_WAITING_CHILDREN;
        }
        return finish();
    }

    private boolean hasActiveChildren() {
        for (ChildHandleNode child : this.children) {
            if (!child.childJob.isCompleted()) {
                return true;
            }
        }
        return false;
    }

    private Object finish() {
        Object state = this.pendingState;
        Throwable cause = this.cancelCause;
        if (cause != null) {
            boolean handled = cause instanceof CancellationException;
            if (this.parentHandle != null) {
                handled = this.parentHandle.childCancelled(cause);
            }
            state = new CompletedExceptionally(cause, handled || handleJobException(cause));
        }
        this.phase = COMPLETE;
        this.finalState = state;
        onCompletionInternal(state);
        for (JobNode node : this.onCompletion) {
            runNode(node, cause);
        }
        if (this.parentHandle instanceof ChildHandleNode) {
            ((ChildHandleNode) this.parentHandle).getJob().childCompleted();
        }
        return state;
    }

    private void childCompleted() {
        if (this.phase == COMPLETING && !hasActiveChildren()) {
            afterCompletion(finish());
        }
    }

    private void runNode(JobNode node, Throwable cause) {
        try {
            node.invoke(cause);
        } catch (Throwable e) {
            handleOnCompletionException(e);
        }
    }

    /** Marks the job cancelling with the cause and cancels its children and waiting nodes. */
    private boolean cancelImpl(Throwable cause) {
        if (this.phase == COMPLETE || this.cancelCause != null) {
            return false;
        }
        this.cancelCause = cause;
        for (JobNode node : new ArrayList<>(this.onCancelling)) {
            runNode(node, cause);
        }
        if (this.phase == NEW || getOnCancelComplete()) {
            this.pendingState = null;
            if (hasActiveChildren()) {
                this.phase = COMPLETING;
            } else {
                finish();
            }
        }
        return true;
    }

    @Override
    public final void cancel(Throwable cause) {
        cancelImpl(cause != null ? cause : new CancellationException(cancellationExceptionMessage()));
    }

    @Override
    public final CancellationException getCancellationException() {
        Throwable cause = this.cancelCause;
        if (cause == null && this.finalState instanceof CompletedExceptionally) {
            cause = ((CompletedExceptionally) this.finalState).cause;
        }
        if (cause instanceof CancellationException) {
            return (CancellationException) cause;
        }
        CancellationException exception = new CancellationException(cause == null ? "Job " + this + " is not cancelled" : cancellationExceptionMessage());
        exception.initCause(cause);
        return exception;
    }

    @Override
    public final ChildHandle attachChild(ChildJob child) {
        ChildHandleNode handle = new ChildHandleNode(child);
        this.children.add(handle);
        invokeOnCompletion(true, handle);
        return handle;
    }

    @Override
    public final JobNode invokeOnCompletion(boolean onCancelling, JobNode node) {
        node.job = this;
        if (onCancelling && this.cancelCause != null) {
            runNode(node, this.cancelCause);
        } else if (this.phase == COMPLETE) {
            runNode(node, this.cancelCause);
        } else {
            (onCancelling ? this.onCancelling : this.onCompletion).add(node);
        }
        return node;
    }

    /**
     * After-resume hook: once per completion, from AbstractCoroutine.afterResume or when the last
     * child completes.
     */
    public void afterCompletion(Object state) {
    }

    /** The job's name text. */
    public String nameString() {
        return DebugStringsKt.getClassSimpleName(this);
    }

    /** The message of a cancellation without a cause. */
    public String cancellationExceptionMessage() {
        return "Job was cancelled";
    }

    /** Completion hook, given the final state. */
    public void onCompletionInternal(Object state) {
    }

    /** Job-exception hook: true when the job handled the failure itself. */
    public boolean handleJobException(Throwable cause) {
        return false;
    }

    /** Called with the failure of a completion node. */
    public void handleOnCompletionException(Throwable cause) {
        throw new IllegalStateException("Exception in completion handler of " + this, cause);
    }

    /** Whether this job handles a child's failure. */
    public boolean getHandlesException() {
        return true;
    }

    /** Whether a cancelled job completes at once, having no body to finish. */
    public boolean getOnCancelComplete() {
        return false;
    }

    /** The awaited result: the value, or the failure thrown. A lazy job is started first. */
    public final Object awaitInternal() {
        start();
        if (this.phase != COMPLETE) {
            throw new IllegalStateException("Job " + this + " has not completed");
        }
        if (this.finalState instanceof CompletedExceptionally) {
            throw sneakyThrow(((CompletedExceptionally) this.finalState).cause);
        }
        return this.finalState;
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** A child's failure reaching this parent: it cancels this job unless it is a cancellation. */
    public final boolean childCancelled(Throwable cause) {
        if (cause instanceof CancellationException) {
            return true;
        }
        cancelImpl(cause);
        return getHandlesException();
    }

    @Override
    public final void parentCancelled(Job parent) {
        cancelImpl(parent.getCancellationException());
    }

    @Override
    public String toString() {
        String state = this.phase == COMPLETE ? (this.cancelCause != null ? "Cancelled" : "Completed")
                : this.cancelCause != null ? "Cancelling" : this.phase == NEW ? "New" : "Active";
        return nameString() + "{" + state + "}@" + DebugStringsKt.getHexAddress(this);
    }
}
