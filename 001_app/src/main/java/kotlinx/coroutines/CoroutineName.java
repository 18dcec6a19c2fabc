package kotlinx.coroutines;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

/**
 * The name of a coroutine, as an element of its context.
 */
public final class CoroutineName extends AbstractCoroutineContextElement {

    public static final CoroutineName.Key KEY = new CoroutineName.Key();

    public final String name;

    public CoroutineName(String name) {
        super(KEY);
        this.name = name;
    }

    public static final class Key implements CoroutineContext.Key {
    }
}
