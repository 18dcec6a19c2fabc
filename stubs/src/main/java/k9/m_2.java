// Stand-in for the Kotlin runtime's createFailure.
package k9;

public final class m_2 {
    private m_2() {
    }

    public static Object a(Throwable exception) {
        return new l_2.b_2(exception);
    }
}
