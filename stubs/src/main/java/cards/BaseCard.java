// Stand-in for the cardslib library's card header (outside code): inflates its layout and lets the
// subclass bind it.
package cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseCard {
    public String titleText;
    private final Context context;
    private final int layout;

    public BaseCard(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    public void setTitle(String title) {
        this.titleText = title;
    }

    /** Binds the header's inflated view. */
    public void bindHeaderView(ViewGroup parent, View view) {
    }

    public View buildView(ViewGroup parent) {
        View view = LayoutInflater.from(this.context).inflate(this.layout, parent, false);
        bindHeaderView(parent, view);
        return view;
    }
}
