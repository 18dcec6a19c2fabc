package kotlinx.coroutines;

public interface ChildJob extends Job {
    /** Tells this child that its parent is cancelled. */
    void parentCancelled(Job parent);
}
