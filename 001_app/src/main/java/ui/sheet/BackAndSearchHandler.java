package ui.sheet;

/**
 * A screen that takes back presses first: true when it consumed the press.
 */
public interface BackAndSearchHandler {
    boolean onBackPressed();
}
