package da;

public interface r_2 extends g1_2 {
    /** Tells this child that its parent is cancelled. */
    void m0(g1_2 parent);
}
