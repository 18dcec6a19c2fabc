package da;

public final class f_2 {
    public static j0_2 a(c0_2 scope, n9.g_2 context, e0_2 start, v9.p_2 block) {
        return g_2.a(scope, context, start, block);
    }

    public static g1_2 c(c0_2 scope, n9.g_2 context, e0_2 start, v9.p_2 block) {
        return g_2.c(scope, context, start, block);
    }
}
