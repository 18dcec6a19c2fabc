/*
 * Checks the window size SheetDialog sets when shown: the width follows the shorter screen side up
 * to a cap, and the height fills the parent.
 */
package ui.sheet;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class SheetDialogTest {

    private WindowManager.LayoutParams shownOver() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SheetDialog dialog = new SheetDialog(activity, 0);
        dialog.setContentView(new android.view.View(activity));
        dialog.show();
        // Idling the main looper runs the posted work, so the attributes read next reflect what
        // the dialog set after show.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getWindow().getAttributes();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void widthIsTheShorterScreenSideCappedByTheSheetDimen() {
        WindowManager.LayoutParams params = shownOver();
        // At mdpi one dp is one pixel; the shorter side is 360, which is below the cap, so the
        // width is 360.
        assertEquals(360, params.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
        // In the 1280×800 case the shorter side of 800 exceeds the cap, so the expected width is
        // 600. The new qualifiers apply to the activity built by the next call.
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-mdpi");
        assertEquals(600, shownOver().width);
    }
}
