// Stand-in for the Kotlin runtime's combined coroutine context (see g_2).
package n9;

import java.util.List;

final class e_2 implements g_2 {
    private final List<b_2> elements;

    e_2(List<b_2> elements) {
        this.elements = elements;
    }

    @Override
    public b_2 f(c_2 key) {
        for (b_2 element : elements) {
            if (element.getKey() == key) {
                return element;
            }
        }
        return null;
    }

    @Override
    public List<b_2> elements() {
        return elements;
    }
}
