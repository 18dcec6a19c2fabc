// Stand-in for the Kotlin runtime's empty coroutine context.
package n9;

import java.util.Collections;
import java.util.List;

public final class h_2 implements g_2 {
    public static final h_2 a = new h_2();

    private h_2() {
    }

    @Override
    public b_2 f(c_2 key) {
        return null;
    }

    @Override
    public List<b_2> elements() {
        return Collections.emptyList();
    }

    @Override
    public g_2 H(g_2 context) {
        return context;
    }
}
