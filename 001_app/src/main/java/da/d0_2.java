package da;

/**
 * The name of a coroutine, as an element of its context.
 */
public final class d0_2 extends n9.a_2 {

    public static final d0_2.a_2 a = new d0_2.a_2();

    public final String b;

    public d0_2(String name) {
        super(a);
        this.b = name;
    }

    public static final class a_2 implements n9.g_2.c_2 {
    }
}
