package app.photoviewer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import chuangyuan.ycj.videolibrary.R;

import com.appyet.context.ApplicationContext;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class FullScreenSheet extends BottomSheetDialogFragment {

    public ApplicationContext appContext;

    public boolean dimBehind = true;

    public DialogInterface.OnDismissListener dismissListener;

    // Shows the dialog without focus, using the activity's system UI visibility.
    public final void makeUnfocusable(Dialog varDialog) {
        // Flag 8 is FLAG_NOT_FOCUSABLE.
        varDialog.getWindow().setFlags(8, 8);
        varDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
    }

    public int getTheme() {
        return R.style.FullScreenSheetTheme;
    }

    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling also reports a dismissal to the listener, if one is set.
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }
    }

    public void onCreate(Bundle varBundle) {
        super.onCreate(varBundle);
        this.appContext = (ApplicationContext) getContext().getApplicationContext();
        // Style 2 is STYLE_NO_FRAME, with the default theme.
        setStyle(2, 0);
    }

    public final void restoreFocusable(Dialog varDialog) {
        // Clears FLAG_NOT_FOCUSABLE, then pushes the attributes so the shown window picks up the
        // change.
        varDialog.getWindow().clearFlags(8);
        ((WindowManager) getActivity().getSystemService("window")).updateViewLayout(getDialog().getWindow().getDecorView(), getDialog().getWindow().getAttributes());
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * A static bridge called from the show listener.
     */
    public static void restoreFocusableFor(FullScreenSheet sheet, Dialog varDialog) {
        sheet.restoreFocusable(varDialog);
    }

    public Dialog onCreateDialog(Bundle varBundle) {
        Dialog varDialog = super.onCreateDialog(varBundle);
        if (!this.dimBehind) {
            // Flag 2 is FLAG_DIM_BEHIND; it is cleared only when dimming is off.
            varDialog.getWindow().clearFlags(2);
        }
        // Made unfocusable before showing; onShow restores focus once the window is up.
        makeUnfocusable(varDialog);
        DisplayMetrics varDisplayMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(varDisplayMetrics);
        int varHeightPxls = varDisplayMetrics.heightPixels;
        int i = varDisplayMetrics.widthPixels;
        // The shorter screen side bounds the width, e.g. 1080x1920 gives 1080.
        if (i <= varHeightPxls) {
            varHeightPxls = i;
        }
        int varMaxHeight2 = getContext().getResources().getDimensionPixelSize(R.dimen.sheet_max_width);
        if (varMaxHeight2 > varHeightPxls) {
            varMaxHeight2 = varHeightPxls;
        }
        Window varShortHeightPxls = varDialog.getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which the navigation bar color below needs in order
        // to apply.
        varShortHeightPxls.addFlags(Integer.MIN_VALUE);
        if (this.appContext.themeManager.isDarkTheme()) {
            varShortHeightPxls.setNavigationBarColor(getResources().getColor(R.color.nav_bar_dark));
        } else {
            varShortHeightPxls.setNavigationBarColor(getResources().getColor(R.color.nav_bar_light));
        }
        // Copied into finals so the listener can capture them.
        final int x = varMaxHeight2;
        final Dialog dialog = varDialog;
        varDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                int varMaxHeight;
                FullScreenSheet.restoreFocusableFor(FullScreenSheet.this, dialog);
                // Skipping the collapsed state and setting state 3, STATE_EXPANDED, opens the
                // sheet fully.
                BottomSheetBehavior from = BottomSheetBehavior.from((FrameLayout) dialog.findViewById(R.id.design_bottom_sheet));
                from.setSkipCollapsed(true);
                from.setState(3);
                Window window = dialog.getWindow();
                // A dimension of zero or less means the width fills the parent.
                if (x <= 0) {
                    varMaxHeight = -1;
                } else {
                    varMaxHeight = x;
                }
                // The width is capped and the height fills the parent.
                window.setLayout(varMaxHeight, -1);
                FullScreenSheet.this.getDialog().setCanceledOnTouchOutside(true);
            }
        });
        varDialog.setCanceledOnTouchOutside(true);
        return varDialog;
    }
}
