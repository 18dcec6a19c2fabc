/*
 * Three consecutive int ID constants; callers inline them, so editing a value needs recompiling
 * its users.
 */
package ids;

public abstract class ColorIds {
    public static final int firstId = 2131099918;
    public static final int secondId = 2131099919;
    public static final int thirdId = 2131099920;
}
