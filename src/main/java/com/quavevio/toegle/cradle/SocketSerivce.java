package com.quavevio.toegle.cradle;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import preferences.AppPreferences;

/**
 * Keeps the link to the DAVV cradle on the user's network. It owns SocketManager: when created it
 * connects it to the cradle's address (AppPreferences.getHost(), which the setup screen stores from
 * the server) at the port in the "servers" setting cradle_port, by default 7889, the cradle's port
 * in StreamManager, and once linked asks the cradle for its version and sensor data. The setup
 * screen binds it through LocalBinder; destroying it drops the link.
 */
public class SocketSerivce extends Service implements SocketManager.ConnectionListener, SocketManager.PacketListener {
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public SocketSerivce getService() {
            return SocketSerivce.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        int port = getSharedPreferences("servers", MODE_PRIVATE).getInt("cradle_port", 7889);
        SocketManager socketManager = SocketManager.getInstance();
        socketManager.setConnectionListener(this);
        socketManager.setPacketListener(this);
        socketManager.connect(null, AppPreferences.INSTANCE.getHost(), port);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        SocketManager.getInstance().reset();
        super.onDestroy();
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        Log.d("SocketSerivce", connected ? "Cradle connected" : "Cradle disconnected");
        if (connected) {
            SocketManager.getInstance().requestVersion();
            SocketManager.getInstance().requestSensorData();
        }
    }

    @Override
    public void onPacket(byte[] type, byte[] packet) {
        Log.d("SocketSerivce", "Cradle packet " + type[0] + "/" + type[1] + ", " + packet.length + " bytes");
    }
}
