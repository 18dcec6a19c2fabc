package da;

/**
 * A lazy launched coroutine: it holds its block and runs it when started or awaited.
 */
public class p1_2 extends v1_2 {
    public final v9.p_2 d;

    public p1_2(n9.g_2 parentContext, v9.p_2 block) {
        super(parentContext, false);
        this.d = block;
    }

    @Override
    public void onStart() {
        e0_2.DEFAULT.b(this.d, this, this);
    }
}
