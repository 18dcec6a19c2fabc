package da;

import kotlin.Unit;

public final class q_2 extends h1_2 implements p_2 {

    public final r_2 e;

    public q_2(r_2 childJob) {
        this.e = childJob;
    }

    @Override
    public g1_2 getParent() {
        return u();
    }

    @Override
    public Object invoke(Object cause) {
        t((Throwable) cause);
        return Unit.INSTANCE;
    }

    @Override
    public void t(Throwable cause) {
        // The cause is ignored; the child receives u() through m0.
        this.e.m0(u());
    }

    @Override
    public boolean c(Throwable cause) {
        // Forwards the cause to r on the owner from u().
        return u().r(cause);
    }
}
