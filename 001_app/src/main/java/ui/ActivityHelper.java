package ui;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityHelper {
    /** A resumed screen starts with its action bar and system bars shown. */
    public static void onResume(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().show();
        }
    }
}
