package aa;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;

public interface i_2 extends KProperty, Function0 {

    Object get();

    Object getDelegate();

    /**
     * Returns the nested getter type, which also extends Function0.
     */
    i_2.a_2 getGetter();

    public interface a_2 extends KProperty.Getter, Function0 {
    }
}
