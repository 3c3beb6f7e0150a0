// Stand-in for google-api-client-android's AndroidHttp: Google's servers can't be reached here, so the
// transport it hands out leads to the Drive stand-in (standin.DriveServer), the one Google API that the
// app calls over HTTP.
package com.google.api.client.extensions.android.http;

import com.google.api.client.http.HttpTransport;

import standin.DriveServer;

public final class AndroidHttp {
    private AndroidHttp() {
    }

    public static HttpTransport newCompatibleTransport() {
        return new DriveServer.Transport();
    }
}
