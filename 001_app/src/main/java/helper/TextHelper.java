package helper;

import android.content.Context;
import android.text.TextUtils;

import com.appyet.R;

public class TextHelper {
    /** The name as a screen title: trimmed, or the app's name when empty. */
    public static String formatTitle(Context context, String name) {
        return TextUtils.isEmpty(name) ? context.getString(R.string.app_name) : name.trim();
    }
}
