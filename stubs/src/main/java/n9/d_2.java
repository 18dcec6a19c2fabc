// Stand-in for the Kotlin runtime's continuation: resumed once with a k9.l_2 result.
package n9;

public interface d_2 {
    g_2 getContext();

    void resumeWith(Object result);
}
