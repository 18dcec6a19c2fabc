// Stand-in for the Kotlin runtime's base class of a context element: it holds the element's key.
package n9;

public abstract class a_2 implements g_2.b_2 {
    private final g_2.c_2 key;

    public a_2(g_2.c_2 key) {
        this.key = key;
    }

    @Override
    public g_2.c_2 getKey() {
        return key;
    }
}
