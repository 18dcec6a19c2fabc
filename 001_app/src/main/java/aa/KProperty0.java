package aa;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;

public interface KProperty0 extends KProperty, Function0 {

    Object get();

    Object getDelegate();

    /**
     * Returns the nested getter type, which also extends Function0.
     */
    KProperty0.Getter getGetter();

    public interface Getter extends KProperty.Getter, Function0 {
    }
}
