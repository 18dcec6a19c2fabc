// Stand-in for the cardslib library's card with a list (outside code): a header from
// initCardHeader() and one row per object of initChildren(), each inflated from getChildLayoutId()
// and bound by setupChildView(); a click on a row goes to the row's listener.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cards.BaseCard;
import cards.CardContent;

public abstract class CardWithList extends CardContent {
    private BaseCard header;
    private List rows = new ArrayList();

    public CardWithList(Context context) {
        super(context);
    }

    /** The row layout. */
    public abstract int getChildLayoutId();

    /** Set-up before the card is built. */
    public abstract void initCard();

    public abstract BaseCard initCardHeader();

    public abstract List initChildren();

    public abstract View setupChildView(int position, ListObject row, View convertView, ViewGroup parent);

    /** Builds the header and the rows. */
    public void init() {
        initCard();
        this.header = initCardHeader();
        this.rows = initChildren();
    }

    @Override
    public View buildView(ViewGroup parent) {
        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        if (this.header != null) {
            card.addView(this.header.buildView(card));
        }
        final LinearListView list = new LinearListView(getContext());
        for (int i = 0; i < this.rows.size(); i++) {
            final ListObject row = (ListObject) this.rows.get(i);
            View view = setupChildView(i, row, LayoutInflater.from(getContext()).inflate(getChildLayoutId(), list, false), list);
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (row.getOnItemClickListener() != null) {
                        row.getOnItemClickListener().onItemClick(list, v, position, row);
                    }
                }
            });
            list.addView(view);
        }
        card.addView(list);
        return card;
    }

    /** A row of the list. */
    public interface ListObject {
        OnItemClickListener getOnItemClickListener();
    }

    /** A row click. */
    public interface OnItemClickListener {
        void onItemClick(LinearListView list, View view, int position, ListObject row);
    }

    /** The default row of a card. */
    public static class DefaultListObject implements ListObject {
        private OnItemClickListener listener;

        public DefaultListObject(CardContent card) {
        }

        /** Sets the row's click listener. */
        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public OnItemClickListener getOnItemClickListener() {
            return this.listener;
        }
    }
}
