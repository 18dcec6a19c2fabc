/*
 * Supplies the context that newCoroutineContext extends for each launched or async coroutine.
 */
package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;

public interface CoroutineScope {
    CoroutineContext getCoroutineContext();
}
