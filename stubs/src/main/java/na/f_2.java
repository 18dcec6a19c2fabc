// Stand-in for the PhotoDraweeView library's tap listener.
package na;

import android.view.View;

public interface f_2 {
    /** A tap on the view at x, y. */
    void a(View view, float x, float y);
}
