// Stand-in for the Kotlin runtime's coroutine context: a set of elements, one for each key.
package n9;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface g_2 {

    /** The element under the key, or null. */
    b_2 f(c_2 key);

    /** The elements of this context, in order. */
    List<b_2> elements();

    /** This context plus the given one; an element of the given one replaces one with its key. */
    default g_2 H(g_2 context) {
        List<b_2> merged = new ArrayList<>();
        for (b_2 element : elements()) {
            if (context.f(element.getKey()) == null) {
                merged.add(element);
            }
        }
        merged.addAll(context.elements());
        return merged.size() == 1 ? merged.get(0) : new e_2(merged);
    }

    /** A context key. */
    interface c_2 {
    }

    /** A context that is one element. */
    interface b_2 extends g_2 {
        c_2 getKey();

        @Override
        default b_2 f(c_2 key) {
            return getKey() == key ? this : null;
        }

        @Override
        default List<b_2> elements() {
            return Collections.singletonList(this);
        }
    }
}
