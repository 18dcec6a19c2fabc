// Stand-in for the PhotoDraweeView library's tap listener.
package me.relex.photodraweeview;

import android.view.View;

public interface OnViewTapListener {
    /** A tap on the view at x, y. */
    void onViewTap(View view, float x, float y);
}
