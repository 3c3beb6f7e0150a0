// Stand-in for Play services' GoogleApiClient: Play services are not on these machines, so a client
// connects at once and never fails. An auto-managed client connects when its activity starts and
// disconnects when it stops. Only the members the app calls are here.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public static final class Builder {
        private FragmentActivity managingActivity;

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            managingActivity = activity;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient();
            if (managingActivity != null) managingActivity.getLifecycle().addObserver(client.autoManager);
            return client;
        }
    }

    private boolean connected;
    private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();

    private final LifecycleEventObserver autoManager = (source, event) -> {
        if (event == Lifecycle.Event.ON_START) connect();
        else if (event == Lifecycle.Event.ON_STOP) disconnect();
    };

    public void connect() {
        connected = true;
        for (ConnectionCallbacks callbacks : connectionCallbacks) callbacks.onConnected(null);
    }

    /**
     * Unlike Play services, a callback added to an already connected client is not called until
     * the next connect.
     */
    public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
        connectionCallbacks.add(callbacks);
    }

    /** A stand-in client never fails to connect, so the listener is never called. */
    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void stopAutoManage(FragmentActivity activity) {
        activity.getLifecycle().removeObserver(autoManager);
    }
}
