// Stand-in for the cardslib library's card view: shows the view its card builds.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cards.CardContent;

public class CardViewNative extends FrameLayout {
    private CardContent card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardContent getCard() {
        return this.card;
    }

    public void setCard(CardContent card) {
        this.card = card;
        removeAllViews();
        addView(card.buildView(this));
    }

    /** Replaces the card shown. */
    public void replaceCard(CardContent card) {
        setCard(card);
    }
}
