package kotlinx.coroutines.internal;

import kotlin.coroutines.Continuation;

/**
 * A dispatched continuation: DebugStringsKt.toDebugString shows it through its own toString.
 */
public abstract class DispatchedContinuation implements Continuation {
}
