package da;

/**
 * A node that runs as soon as its job is cancelled.
 */
public abstract class h1_2 extends l1_2 {
}
