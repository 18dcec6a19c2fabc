// Stand-in for the Kotlin runtime's function of 0 argument(s).
package v9;

public interface a_2 {
    Object invoke();
}
