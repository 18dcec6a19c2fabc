// Stand-in for the ad service (not rebuilt): it shows a plain placeholder in the activity's ad slot,
// the view tagged "ad_slot".
package ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdManager {
    public void showAd(Activity activity) {
        ViewGroup slot = activity.getWindow().getDecorView().findViewWithTag("ad_slot");
        if (slot == null) {
            return;
        }
        if (slot.getChildCount() == 0) {
            TextView placeholder = new TextView(activity);
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.BLACK);
            placeholder.setBackgroundColor(Color.rgb(255, 224, 130));
            slot.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        }
        slot.setVisibility(View.VISIBLE);
    }
}
