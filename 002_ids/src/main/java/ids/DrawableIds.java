/*
 * Two consecutive int ID constants, referenced statically through the class name.
 */
package ids;

public abstract class DrawableIds {
    public static final int firstId = 2131231030;
    public static final int secondId = 2131231031;
}
