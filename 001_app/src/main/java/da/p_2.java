package da;

public interface p_2 {
    g1_2 getParent();

    /** A child's failure reaching the parent; true when the parent handles it. */
    boolean c(Throwable cause);
}
