package da;

public class i1_2 extends m1_2 implements s_2 {

    public final boolean c;

    @Override
    public boolean F() {
        return this.c;
    }

    @Override
    public boolean G() {
        return true;
    }

    public i1_2(g1_2 parent) {
        super(true);
        N(parent);
        // This is computed once, after N has linked the parent.
        this.c = w0();
    }

    /**
     * Walks up through q_2 handles and returns true at the first ancestor whose F() is true, false
     * when the chain ends or a state is not q_2.
     */
    public final boolean w0() {
        p_2 state = J();
        l1_2 handle = state instanceof q_2 ? (q_2) state : null;
        if (handle != null) {
            m1_2 handlerParent = handle.u();
            if (handlerParent != null) {
                do {
                    if (handlerParent.F()) {
                        return true;
                    }
                    p_2 parentState = handlerParent.J();
                    l1_2 parentHandle = parentState instanceof q_2 ? (q_2) parentState : null;
                    if (parentHandle == null) {
                        return false;
                    }
                    handlerParent = parentHandle.u();
                } while (handlerParent != null);
            }
        }
        return false;
    }
}
