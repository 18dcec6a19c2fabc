package kotlinx.coroutines;

public interface Deferred extends Job {
    /** The value, or the failure thrown; a lazy one is started first. */
    Object await();
}
