package da;

public interface a0_2 extends n9.g_2.b_2 {

    /**
     * The single shared instance, which b_2 passes to its superclass constructor.
     */
    public static final a0_2.a_2 P = a0_2.a_2.a;

    void R(n9.g_2 context, Throwable exception);

    public static final class a_2 implements n9.g_2.c_2 {
        public static final a0_2.a_2 a = new a0_2.a_2();
    }
}
