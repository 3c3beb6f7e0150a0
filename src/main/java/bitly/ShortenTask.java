/*
 * Runs one shorten GET on an AsyncTask worker, reads the whole body and parses it into a
 * ShortenResponse. It reports the result through two abstract hooks that subclasses implement.
 * Both hooks are called from doInBackground, so they run on the worker thread, not the UI thread.
 * The reader and connection are released afterward in every path.
 */
package bitly;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

import org.json.JSONObject;

abstract class ShortenTask extends AsyncTask<Void, Void, Void> {
    private final Uri uri;
    // Set when the request fails or the response has a non-200 status code, which ends in onError
    private boolean failed = false;

    public ShortenTask(Uri uri) {
        this.uri = uri;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        BufferedReader bufferedReader = null;
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(this.uri.toString()).openConnection();
            bufferedReader = new BufferedReader(new InputStreamReader(new BufferedInputStream(httpURLConnection.getInputStream())));
            StringBuilder sb = new StringBuilder();
            // Lines are joined with no separator, which does no harm to JSON, where newlines are
            // only whitespace.
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            ShortenResponse shortenResponse = new ShortenResponse(new JSONObject(sb.toString()));
            // A reply that parses but reports, for example, status 500 still becomes an error, so
            // onResponse is only reached for status 200. A missing status_code reads as 0 and
            // fails too.
            if (shortenResponse.getStatusCode() != 200) {
                this.failed = true;
                onError(new IOException("Shorten failed with status " + shortenResponse.getStatusCode()));
            } else {
                onResponse(shortenResponse);
            }
        } catch (Exception e) {
            this.failed = true;
            onError(e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.e("BitlySDK", "Bitly SDK failed to close reader", e);
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return null;
    }

    public final void startRequest() {
        // The pool executor lets several shorten requests run in parallel instead of queueing on
        // the serial default; execute is only the fallback when it is null.
        Executor threadPoolExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
        if (threadPoolExecutor != null) {
            executeOnExecutor(threadPoolExecutor, new Void[0]);
        } else {
            execute(new Void[0]);
        }
    }

    abstract void onError(Exception exc);

    abstract void onResponse(ShortenResponse shortenResponse);
}
