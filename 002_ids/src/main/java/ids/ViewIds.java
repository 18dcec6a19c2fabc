/*
 * Four consecutive int ID constants, each value one above the previous.
 */
package ids;

public abstract class ViewIds {
    public static final int firstId = 2131296636;
    public static final int secondId = 2131296637;
    public static final int thirdId = 2131296638;
    public static final int fourthId = 2131296639;
}
