package da;

public interface j0_2 extends g1_2 {
    /** The value, or the failure thrown; a lazy one is started first. */
    Object i();
}
