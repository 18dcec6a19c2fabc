package ui.sheet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.appyet.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class SheetDialog extends BottomSheetDialog {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int shorterSide = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;
        // Uses the shorter screen side, so the width fits in either orientation.
        if (widthPixels <= shorterSide) {
            shorterSide = widthPixels;
        }
        int maxWidth = getContext().getResources().getDimensionPixelSize(R.dimen.sheet_max_width);
        if (maxWidth > shorterSide) {
            maxWidth = shorterSide;
        }
        // A dimension of zero or less falls back to MATCH_PARENT, which fills the parent.
        if (maxWidth <= 0) {
            maxWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // The width is capped, e.g. 1080x1920 with a dimension of 1200 gives 1080; the height fills
        // the parent.
        getWindow().setLayout(maxWidth, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public SheetDialog(Context context, int theme) {
        super(context, theme);
    }
}
