package da;

import kotlin.jvm.functions.Function1;

/**
 * A node a job runs on its completion (or its cancellation, for h1_2), with the cause or null.
 */
public abstract class l1_2 implements Function1 {

    public m1_2 d;

    public final m1_2 u() {
        return this.d;
    }

    public abstract void t(Throwable cause);
}
