/*
 * Builds a bottom sheet dialog that opens fully expanded, with its width capped by a dimension
 * resource and the screen's shorter side and its height filling the window. onCreate stores the
 * application context, which onCreateDialog then reads to pick the navigation bar color. The
 * dialog is made unfocusable when it is created and made focusable again in its show listener. A
 * cancel is passed on to the listener set through setOnDismissListener.
 */
package app.photoviewer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import chuangyuan.ycj.videolibrary.R;

import com.appyet.context.ApplicationContext;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class FullScreenSheet extends BottomSheetDialogFragment {

    /**
     * Set in onCreate and read in onCreateDialog for the dark-theme check, so the fragment's
     * onCreate must run first.
     */
    public ApplicationContext appContext;

    /**
     * Read only in onCreateDialog, so a change made after the dialog is created has no effect.
     */
    public boolean dimBehind = true;

    /**
     * Only onCancel calls this listener here, so a dismiss that is not a cancel does not reach it
     * through this class.
     */
    public DialogInterface.OnDismissListener dismissListener;

    // Shows the dialog without focus, using the activity's system UI visibility.
    public final void makeUnfocusable(Dialog dialog) {
        // The flag is cleared again by restoreFocusable once the dialog is shown.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Copies the activity's system UI visibility flags so the dialog's decor view matches the
        // activity.
        dialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
    }

    public int getTheme() {
        return R.style.FullScreenSheetTheme;
    }

    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appContext = (ApplicationContext) getContext().getApplicationContext();
        // No frame, with the default theme.
        setStyle(STYLE_NO_FRAME, 0);
    }

    public final void restoreFocusable(Dialog dialog) {
        // After clearing the flag, the window manager re-applies the attributes of the dialog from
        // getDialog() to its decor view.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(getDialog().getWindow().getDecorView(), getDialog().getWindow().getAttributes());
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Lets the anonymous show listener call restoreFocusable on this sheet.
     */
    public static void restoreFocusableFor(FullScreenSheet sheet, Dialog dialog) {
        sheet.restoreFocusable(dialog);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (!this.dimBehind) {
            // Dimming behind is cleared only when it is off.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        makeUnfocusable(dialog);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The smaller of height and width is kept, e.g. 1080x1920 gives 1080.
        int shorterSide = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;
        if (widthPixels <= shorterSide) {
            shorterSide = widthPixels;
        }
        int maxWidth = getContext().getResources().getDimensionPixelSize(R.dimen.sheet_max_width);
        // The resource width is capped by the shorter side, e.g. 1200 on that screen gives 1080,
        // while 600 stays 600.
        if (maxWidth > shorterSide) {
            maxWidth = shorterSide;
        }
        Window dialogWindow = dialog.getWindow();
        // The navigation bar color below needs this flag in order to apply.
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (this.appContext.themeManager.isDarkTheme()) {
            dialogWindow.setNavigationBarColor(getResources().getColor(R.color.nav_bar_dark));
        } else {
            dialogWindow.setNavigationBarColor(getResources().getColor(R.color.nav_bar_light));
        }
        // Copied into a final so the listener can capture it.
        final int sheetWidth = maxWidth;
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                int width;
                FullScreenSheet.restoreFocusableFor(FullScreenSheet.this, dialog);
                // Skipping the collapsed state and expanding opens the sheet fully.
                BottomSheetBehavior behavior = BottomSheetBehavior.from((FrameLayout) dialog.findViewById(R.id.design_bottom_sheet));
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                Window window = dialog.getWindow();
                // A width of zero or less falls back to MATCH_PARENT.
                if (sheetWidth <= 0) {
                    width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    width = sheetWidth;
                }
                window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
                FullScreenSheet.this.getDialog().setCanceledOnTouchOutside(true);
            }
        });
        // Set before the dialog is shown, and set again in onShow through getDialog().
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
