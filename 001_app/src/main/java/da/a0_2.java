package da;

import kotlin.coroutines.CoroutineContext;

public interface a0_2 extends CoroutineContext.Element {

    /**
     * The single shared instance, which b_2 passes to its superclass constructor.
     */
    public static final a0_2.a_2 P = a0_2.a_2.a;

    void R(CoroutineContext context, Throwable exception);

    public static final class a_2 implements CoroutineContext.Key {
        public static final a0_2.a_2 a = new a0_2.a_2();
    }
}
