package com.appyet.manager;

/**
 * The options menu's state: reset() marks it to be built anew for the next page, which
 * MainActivity does when it creates the menu.
 */
public class MenuManager {
    public boolean isReset;

    public void reset() {
        this.isReset = true;
    }
}
