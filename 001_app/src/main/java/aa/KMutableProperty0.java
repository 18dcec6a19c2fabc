package aa;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KMutableProperty;

public interface KMutableProperty0 extends KProperty0, KMutableProperty {

    /**
     * Returns the nested setter type, which also extends Function1.
     */
    KMutableProperty0.Setter getSetter();

    public interface Setter extends KMutableProperty.Setter, Function1 {
    }
}
