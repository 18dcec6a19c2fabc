package kotlinx.coroutines;

/**
 * A node that runs as soon as its job is cancelled.
 */
public abstract class JobCancellingNode extends JobNode {
}
