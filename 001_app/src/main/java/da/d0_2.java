package da;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

/**
 * The name of a coroutine, as an element of its context.
 */
public final class d0_2 extends AbstractCoroutineContextElement {

    public static final d0_2.a_2 a = new d0_2.a_2();

    public final String b;

    public d0_2(String name) {
        super(a);
        this.b = name;
    }

    public static final class a_2 implements CoroutineContext.Key {
    }
}
