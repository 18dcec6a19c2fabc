package da;

/**
 * A lazy async coroutine: it holds its block and runs it when started or awaited.
 */
public class o1_2 extends k0_2 {
    public final v9.p_2 d;

    public o1_2(n9.g_2 parentContext, v9.p_2 block) {
        super(parentContext, false);
        this.d = block;
    }

    @Override
    public void onStart() {
        e0_2.DEFAULT.b(this.d, this, this);
    }
}
