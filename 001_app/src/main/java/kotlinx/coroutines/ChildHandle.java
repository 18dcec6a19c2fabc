package kotlinx.coroutines;

public interface ChildHandle {
    Job getParent();

    /** A child's failure reaching the parent; true when the parent handles it. */
    boolean childCancelled(Throwable cause);
}
