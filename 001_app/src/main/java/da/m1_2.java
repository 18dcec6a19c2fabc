package da;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * The job base: new (lazy, not started), active, completing (waiting for its children, still
 * active) or complete; a cancel cause, once set, marks it cancelling.
 */
public class m1_2 implements r_2 {

    private static final int NEW = 0;
    private static final int ACTIVE = 1;
    private static final int COMPLETING = 2;
    private static final int COMPLETE = 3;

    private int phase;
    private Throwable cancelCause;
    private Object pendingState;
    private Object finalState;
    private p_2 parentHandle;
    private final List<l1_2> onCompletion = new ArrayList<>();
    private final List<l1_2> onCancelling = new ArrayList<>();
    private final List<q_2> children = new ArrayList<>();

    public m1_2(boolean active) {
        this.phase = active ? ACTIVE : NEW;
    }

    @Override
    public final CoroutineContext.Key getKey() {
        return g1_2.Q;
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
    public final void N(g1_2 parent) {
        if (parent == null) {
            return;
        }
        parent.start();
        this.parentHandle = parent.attachChild(this);
    }

    public final p_2 J() {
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
     * Completes the job once with the state (a value or a u_2); returns n1_2.b while children
     * still run, else the final state.
     */
    public final Object U(Object state) {
        if (this.phase == COMPLETING || this.phase == COMPLETE) {
            throw new IllegalStateException("Job " + this + " is already complete or completing");
        }
        if (state instanceof u_2) {
            cancelImpl(((u_2) state).a);
        }
        this.pendingState = state;
        if (hasActiveChildren()) {
            this.phase = COMPLETING;
            return n1_2.b;
        }
        return finish();
    }

    private boolean hasActiveChildren() {
        for (q_2 child : this.children) {
            if (!child.e.isCompleted()) {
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
                handled = this.parentHandle.c(cause);
            }
            state = new u_2(cause, handled || L(cause));
        }
        this.phase = COMPLETE;
        this.finalState = state;
        c0(state);
        for (l1_2 node : this.onCompletion) {
            runNode(node, cause);
        }
        if (this.parentHandle instanceof q_2) {
            ((q_2) this.parentHandle).u().childCompleted();
        }
        return state;
    }

    private void childCompleted() {
        if (this.phase == COMPLETING && !hasActiveChildren()) {
            k(finish());
        }
    }

    private void runNode(l1_2 node, Throwable cause) {
        try {
            node.t(cause);
        } catch (Throwable e) {
            M(e);
        }
    }

    /** Marks the job cancelling with the cause and cancels its children and waiting nodes. */
    private boolean cancelImpl(Throwable cause) {
        if (this.phase == COMPLETE || this.cancelCause != null) {
            return false;
        }
        this.cancelCause = cause;
        for (l1_2 node : new ArrayList<>(this.onCancelling)) {
            runNode(node, cause);
        }
        if (this.phase == NEW || G()) {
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
        cancelImpl(cause != null ? cause : new CancellationException(q()));
    }

    @Override
    public final CancellationException getCancellationException() {
        Throwable cause = this.cancelCause;
        if (cause == null && this.finalState instanceof u_2) {
            cause = ((u_2) this.finalState).a;
        }
        if (cause instanceof CancellationException) {
            return (CancellationException) cause;
        }
        CancellationException exception = new CancellationException(cause == null ? "Job " + this + " is not cancelled" : q());
        exception.initCause(cause);
        return exception;
    }

    @Override
    public final p_2 attachChild(r_2 child) {
        q_2 handle = new q_2(child);
        this.children.add(handle);
        invokeOnCompletion(true, handle);
        return handle;
    }

    @Override
    public final l1_2 invokeOnCompletion(boolean onCancelling, l1_2 node) {
        node.d = this;
        if (onCancelling && this.cancelCause != null) {
            runNode(node, this.cancelCause);
        } else if (this.phase == COMPLETE) {
            runNode(node, this.cancelCause);
        } else {
            (onCancelling ? this.onCancelling : this.onCompletion).add(node);
        }
        return node;
    }

    /** After-resume hook: once per completion, from a_2.w0 or when the last child completes. */
    public void k(Object state) {
    }

    /** The job's name text. */
    public String W() {
        return g0_2.a(this);
    }

    /** The message of a cancellation without a cause. */
    public String q() {
        return "Job was cancelled";
    }

    /** Completion hook, given the final state. */
    public void c0(Object state) {
    }

    /** Job-exception hook: true when the job handled the failure itself. */
    public boolean L(Throwable cause) {
        return false;
    }

    /** Called with the failure of a completion node. */
    public void M(Throwable cause) {
        throw new IllegalStateException("Exception in completion handler of " + this, cause);
    }

    /** Whether this job handles a child's failure. */
    public boolean F() {
        return true;
    }

    /** Whether a cancelled job completes at once, having no body to finish. */
    public boolean G() {
        return false;
    }

    /** The awaited result: the value, or the failure thrown. A lazy job is started first. */
    public final Object z() {
        start();
        if (this.phase != COMPLETE) {
            throw new IllegalStateException("Job " + this + " has not completed");
        }
        if (this.finalState instanceof u_2) {
            throw sneakyThrow(((u_2) this.finalState).a);
        }
        return this.finalState;
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** A child's failure reaching this parent: it cancels this job unless it is a cancellation. */
    public final boolean r(Throwable cause) {
        if (cause instanceof CancellationException) {
            return true;
        }
        cancelImpl(cause);
        return F();
    }

    @Override
    public final void m0(g1_2 parent) {
        cancelImpl(parent.getCancellationException());
    }

    @Override
    public String toString() {
        String state = this.phase == COMPLETE ? (this.cancelCause != null ? "Cancelled" : "Completed")
                : this.cancelCause != null ? "Cancelling" : this.phase == NEW ? "New" : "Active";
        return W() + "{" + state + "}@" + g0_2.b(this);
    }
}
