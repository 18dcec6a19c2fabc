// Stand-in for the Kotlin runtime's function of 1 argument(s).
package v9;

public interface l_2 {
    Object invoke(Object p1);
}
