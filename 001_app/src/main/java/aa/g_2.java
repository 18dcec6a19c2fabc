package aa;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KMutableProperty;

public interface g_2 extends i_2, KMutableProperty {

    /**
     * Returns the nested setter type, which also extends Function1.
     */
    g_2.a_2 getSetter();

    public interface a_2 extends KMutableProperty.Setter, Function1 {
    }
}
