/*
 * Static async and launch entry points that pass their arguments unchanged to Builders; the
 * Builders overloads that fill in defaults from a mask call back into these.
 */
package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class BuildersKt {
    public static Deferred async(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block) {
        return Builders.async(scope, context, start, block);
    }

    public static Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block) {
        return Builders.launch(scope, context, start, block);
    }
}
