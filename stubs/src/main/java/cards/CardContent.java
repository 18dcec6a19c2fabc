// Stand-in for the cardslib library's card (outside code): a card with a context, built into a view
// by CardViewNative.
package cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class CardContent {
    private final Context context;

    public CardContent(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    /** The card's view inside the parent. */
    public abstract View buildView(ViewGroup parent);
}
