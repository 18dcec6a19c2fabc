// Stand-in for the Kotlin runtime's Result: a value as it is, or a failure made by m_2.a.
package k9;

public final class l_2 {
    public static final a_2 a = new a_2();

    private l_2() {
    }

    public static Object a(Object value) {
        return value;
    }

    /** The failure of a result, or null for a value. */
    public static Throwable b(Object result) {
        return result instanceof b_2 ? ((b_2) result).a : null;
    }

    public static final class a_2 {
    }

    /** A failed result. */
    public static final class b_2 {
        public final Throwable a;

        b_2(Throwable exception) {
            this.a = exception;
        }
    }
}
