package da;

import kotlin.Unit;

public final class o_2 extends h1_2 {

    public final k_2 e;

    public o_2(k_2 continuation) {
        this.e = continuation;
    }

    @Override
    public Object invoke(Object cause) {
        t((Throwable) cause);
        return Unit.INSTANCE;
    }

    @Override
    public void t(Throwable cause) {
        k_2 continuation = this.e;
        // The cause is ignored; G receives continuation.t(u()).
        continuation.G(continuation.t(u()));
    }
}
