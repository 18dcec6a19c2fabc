/*
 * Holds a single int ID constant, which the compiler inlines into referencing code.
 */
package ids;

public abstract class LayoutIds {
    public static final int firstId = 2131492989;
}
