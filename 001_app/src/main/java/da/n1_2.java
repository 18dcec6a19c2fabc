package da;

public final class n1_2 {
    /** U's answer while children are still running. */
    public static final Object b = new Object();
}
