package helper;

import android.os.AsyncTask;

/**
 * The platform's AsyncTask under the app's name.
 */
public abstract class AsyncLoadTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
