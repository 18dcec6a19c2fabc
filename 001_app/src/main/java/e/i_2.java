/*
 * Holds six int constants, some set at declaration and others in a static initializer.
 */
package e;

public abstract class i_2 {
    public static final int a;

    public static final int b;

    public static final int c = 2131886659;

    public static final int d;

    public static final int e;

    public static final int f;

    static {
        a = 2131886087;
        b = 2131886306;
        d = 2131886774;
        e = 2131886786;
        f = 2131886787;
    }
}
