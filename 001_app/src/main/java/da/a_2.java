package da;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public abstract class a_2 extends m1_2 implements Continuation, c0_2 {

    public final CoroutineContext c;

    public a_2(CoroutineContext parentContext, boolean initParentJob, boolean active) {
        super(active);
        // The parent is linked only on request, and before this.c is built.
        if (initParentJob) {
            N((g1_2) parentContext.get(g1_2.Q));
        }
        // The context is computed after linking, from parentContext.plus(this).
        this.c = parentContext.plus(this);
    }

    @Override
    public final void M(Throwable cause) {
        b0_2.a(this.c, cause);
    }

    @Override
    public CoroutineContext g() {
        return this.c;
    }

    @Override
    public final CoroutineContext getContext() {
        return this.c;
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }

    @Override
    public String q() {
        return g0_2.a(this) + " was cancelled";
    }

    @Override
    public final void resumeWith(Object result) {
        // The result goes through U first; when U returns n1_2.b, w0 is skipped.
        Object state = U(x_2.d(result, null, 1, null));
        if (state != n1_2.b) {
            w0(state);
        }
    }

    @Override
    public String W() {
        String coroutineName = y_2.b(this.c);
        if (coroutineName == null) {
            return super.W();
        }
        // For the name worker this gives "worker": followed by the base text.
        return '\"' + coroutineName + "\":" + super.W();
    }

    /**
     * A hook that does nothing unless overridden.
     */
    public void x0(Throwable cause, boolean handled) {
    }

    @Override
    public final void c0(Object state) {
        // An exceptional state passes its cause and handled flag to x0; any other state goes to
        // y0.
        if (state instanceof u_2) {
            u_2 exceptional = (u_2) state;
            x0(exceptional.a, exceptional.a());
            return;
        }
        y0(state);
    }

    public final void z0(e0_2 start, Object receiver, Function2 block) {
        start.b(block, receiver, this);
    }

    public void w0(Object value) {
        k(value);
    }

    public void y0(Object value) {
    }
}
