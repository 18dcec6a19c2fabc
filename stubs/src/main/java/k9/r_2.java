// Stand-in for the Kotlin runtime's Unit.
package k9;

public final class r_2 {
    public static final r_2 a = new r_2();

    private r_2() {
    }
}
