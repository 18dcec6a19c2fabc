// Stand-in for the Kotlin runtime's function of 2 argument(s).
package v9;

public interface p_2 {
    Object invoke(Object p1, Object p2);
}
