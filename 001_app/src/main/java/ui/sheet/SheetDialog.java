package ui.sheet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.appyet.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class SheetDialog extends BottomSheetDialog {
    public void onCreate(Bundle varDialog) {
        super.onCreate(varDialog);
        DisplayMetrics varDisplayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(varDisplayMetrics);
        int varHeightPxls = varDisplayMetrics.heightPixels;
        int varWidthPxls = varDisplayMetrics.widthPixels;
        // Uses the shorter screen side, so the width fits in either orientation.
        if (varWidthPxls <= varHeightPxls) {
            varHeightPxls = varWidthPxls;
        }
        int varMaxHeight = getContext().getResources().getDimensionPixelSize(R.dimen.sheet_max_width);
        if (varMaxHeight > varHeightPxls) {
            varMaxHeight = varHeightPxls;
        }
        // A dimension of zero or less falls back to -1, which fills the parent.
        if (varMaxHeight <= 0) {
            varMaxHeight = -1;
        }
        // The width is capped, e.g. 1080x1920 with a dimension of 1200 gives 1080; -1 height fills
        // the parent.
        getWindow().setLayout(varMaxHeight, -1);
    }

    public SheetDialog(Context context, int theme) {
        super(context, theme);
    }
}
