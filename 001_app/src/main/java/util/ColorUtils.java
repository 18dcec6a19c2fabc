package util;

import android.graphics.Color;

public class ColorUtils {
    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    /** White on a dark colour, black on a light one (by perceived brightness). */
    public static int getContrastColor(int color) {
        double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return brightness < 150 ? Color.WHITE : Color.BLACK;
    }

    public static int getContrastColorFromHex(String color) {
        return getContrastColor(parseColor(color));
    }
}
