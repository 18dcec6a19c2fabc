// Stand-in for the cardslib library's card with a list (outside code): a header from K() and one
// row per object of L(), each inflated from B() and bound by S(); a click on a row goes to the
// row's listener.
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

public abstract class a_2 extends CardContent {
    private BaseCard header;
    private List rows = new ArrayList();

    public a_2(Context context) {
        super(context);
    }

    /** The row layout. */
    public abstract int B();

    /** Set-up before the card is built. */
    public abstract void J();

    public abstract BaseCard K();

    public abstract List L();

    public abstract View S(int position, d_2 row, View convertView, ViewGroup parent);

    /** Builds the header and the rows. */
    public void I() {
        J();
        this.header = K();
        this.rows = L();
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
            final d_2 row = (d_2) this.rows.get(i);
            View view = S(i, row, LayoutInflater.from(getContext()).inflate(B(), list, false), list);
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (row.getOnItemClickListener() != null) {
                        row.getOnItemClickListener().a(list, v, position, row);
                    }
                }
            });
            list.addView(view);
        }
        card.addView(list);
        return card;
    }

    /** A row of the list. */
    public interface d_2 {
        e_2 getOnItemClickListener();
    }

    /** A row click. */
    public interface e_2 {
        void a(LinearListView list, View view, int position, d_2 row);
    }

    /** The default row of a card. */
    public static class b_2 implements d_2 {
        private e_2 listener;

        public b_2(CardContent card) {
        }

        /** Sets the row's click listener. */
        public void b(e_2 listener) {
            this.listener = listener;
        }

        @Override
        public e_2 getOnItemClickListener() {
            return this.listener;
        }
    }
}
