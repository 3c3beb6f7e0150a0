package app.wifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

import com.quavevio.toegle.ToegleApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;


public class StreamManager {
    private static volatile StreamManager instance = null;

    /**
     * The cradle's access point by default; the app's "servers" settings cradle_ap_host and
     * cradle_ap_port point it elsewhere.
     */
    private final String apHost = "192.168.1.1";
    private final int apPort = 7889; 
    
    
    private Socket socket = null;
    private OutputStream lanOutput = null;
    private InputStream lanInput = null;


int lastPacketLength = 0;
byte[] lastPacket = null;
boolean readCompleted = true;
private int pendingId = -1;

private static final String MARK_SSID_AND_PWD = "\0";

    private Socket wifiSocket = null;
    private OutputStream wifiOutput = null;
    private InputStream wifiInput = null;
    private int queuedCommands;
    private final Lock queueLock ;
    private final Condition queueNotEmpty ;
    private boolean running;
    public ArrayList commandQueue = new ArrayList();

    private String defaultCode = "DAVV\u000000000000";
    
    private ConnectivityManager.NetworkCallback networkCallback = null;
    private volatile Socket boundSocket = null;
    private volatile boolean active = false;
    private volatile boolean workerIdle = true;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;
    private Thread workerThread = null;
    private volatile boolean apConnected = false;
    private volatile boolean configured = false;
    private String ssid = "";
    private String password = "";
    private String serialNumber = "";
    private volatile boolean hasError = false;
    private final int responseSize = 32;
    private Runnable controlTask;



    
    public StreamManager() {
        queueLock = new ReentrantLock();
       queueNotEmpty = queueLock.newCondition();

        controlTask = new Runnable() {
            @Override
            public void run() {
                Log.d("StreamManager", "------- Control Port Worker is started");

                byte[] dataBuffer = new byte[responseSize];
                byte[] readBuffer = new byte[responseSize];
                while (StreamManager.this.running) {
                    queueLock.lock();
                    try {
                        while (queuedCommands <= 0) {
                            queueNotEmpty.await();
                        }
                        queuedCommands --;
                    } catch (Exception e) {
                        // ignore exception
                    } finally {
                        queueLock.unlock();
                    }
                    if (!StreamManager.this.running) {
                        break;
                    }

                    try {
                        synchronized (commandQueue) {
                            Log.d("StreamManager","ControlPortQueue Size : " + commandQueue.size());
                                byte[] cmd = null;
                                if (commandQueue.size() > 0) {
                                    cmd = (byte[])commandQueue.get(0);
                                    commandQueue.remove(0);
                                    Log.d("StreamManager", "--------------- Found CMD");
                                    
                                }

                                if (cmd != null) {
                                
                                        short cmdLength;
                                    
                                        cmdLength = (short)cmd.length;
                                    
                                    
                                        lastPacketLength = 2 + 2 + cmdLength + 2;
                                        lastPacket = new byte[lastPacketLength];
                                        lastPacket[0] = -75;
                                        lastPacket[1] = 98;
                                        
                                        System.arraycopy(StreamManager.this.shortToBytes(cmdLength), 0, lastPacket, 2, 2);
                                        System.arraycopy(cmd, 0, lastPacket, 4, (int)cmdLength);

                                        byte[] checksumbuf = StreamManager.this.checksum(lastPacket, 4, cmdLength);
                                        lastPacket[2 + 2 + cmdLength] = checksumbuf[0];
                                        lastPacket[2 + 2 + cmdLength + 1] = checksumbuf[1];

                                    try {
                                        StreamManager.this.lanOutput.write(lastPacket, 0, lastPacket.length);
                                        Log.d("StreamManager", "Socket OutputStream Sent Packet : " + readBuffer);
                                    } catch (SocketTimeoutException timeoutException) {
                                        throw new IOException("Write Socket Handshake Failure");
                                    }

                                    
                                        Thread.sleep(10L);
                                        int readLen = 0;

                                        while (!Thread.currentThread().isInterrupted()) {
                                            
                                            try {
                                                readLen = StreamManager.this.lanInput.read(dataBuffer, readLen, responseSize - readLen);
                                                Log.d("StreamManager", "Socket IputStream Received Packet : " + intToBytes(readLen));
                                            } catch (SocketTimeoutException timeoutException) {
                                                throw new IOException("Read Socket Handshake Failure");
                                            }

                                            if (readLen >= 0) {
                                                break;
                                            }
                                        }

                                            byte[] responseID =  new byte[2];
                                            System.arraycopy(dataBuffer, 4, responseID, 0, 2);


                                            byte[] remainData = new byte[responseSize];

                                            
                                            System.arraycopy(dataBuffer, 0, remainData, 0, responseSize);
                                        

                                            if( readLen >= 0 )
                                            {
                                                // No response handler is available, so a received response ends the worker
                                                throw new NullPointerException();
                                            }	else {
                                                Log.e("StreamManager", "Socket Timeout ClearQueue");
                                                StreamManager.this.clearCommandQueue();
                                                break;
                                            }
                                        
                                }
                            }
                    } catch (Exception e) {
                        Log.e("StreamManager", "Socket Timeout ClearQueue", e);
                        StreamManager.this.clearCommandQueue();
                        break;
                    }

                    
                }

                Log.d("StreamManager", "------- Control Port Worker is finished");
            }
        };
    }

public static StreamManager getInstance() {
    if (instance == null) {
        synchronized (StreamManager.class) {
            if (instance == null) {
                instance = new StreamManager();
            }
        }
    }
    return instance;
}

    private byte[] checksum(byte[] buf, int startIndex, int length) {
        int n0 = 0;
        int n1 = 0;
        for (int i = 0; i < length; i++) {
            n0 += buf[startIndex + i] & 0xff;
            n1 += n0;
        }
        return new byte[]{(byte) n0, (byte) n1};
    }

public static byte[] intToBytes(int number) {
    byte[] targets = new byte[4];

    targets[3] = (byte) (number & 0xFF);
    targets[2] = (byte) ((number >> 8) & 0xFF);
    targets[1] = (byte) ((number >> 16) & 0xFF);
    targets[0] = (byte) ((number >> 24) & 0xFF);

    return targets;
}
private void requestWifiNetwork(ConnectivityManager connectivityManager) {
    
    final Socket socket = new Socket();

    NetworkRequest.Builder builder = new NetworkRequest.Builder();
    builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

    if (networkCallback != null) {
        connectivityManager.unregisterNetworkCallback(networkCallback);
        networkCallback = null;
    }

    networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            try {
                network.bindSocket(socket);
                StreamManager.this.boundSocket = socket;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    connectivityManager.requestNetwork(builder.build(), networkCallback);
}

// Frame: 0xB5 0x62 header, 2-byte length, payload, 2-byte checksum
private boolean sendPacket(byte[] packet) {
    short len = (short) packet.length;
    lastPacketLength = 2 + 2 + len + 2;
    lastPacket = new byte[lastPacketLength];
    lastPacket[0] = -75;
    lastPacket[1] = 98;
    System.arraycopy(this.shortToBytes(len), 0, lastPacket, 2, 2);
    System.arraycopy(packet, 0, lastPacket, 4, len);
    byte[] checksum = this.checksum(lastPacket, 4, len);
    lastPacket[2 + 2 + len] = checksum[0];
    lastPacket[2 + 2 + len + 1] = checksum[1];
    boolean sent = false;

    try {
        this.outputStream.write(lastPacket, 0, lastPacket.length);
        sent = true;
    } catch (Exception e) {
        e.printStackTrace();
    }

    return sent;
}



private byte[] shortToBytes(short n) {
    byte[] array = new byte[2];
    array[0] |= (byte) (n & 0xFF & 0xFF);
    array[1] = (byte) (array[1] | ((n & 0xFF00) >>> 8));
    return array;
}

public static byte[] stringToBytes(String text) {
    byte[] bytes = text.getBytes();
    StreamManager.printBytes(bytes);
    return bytes;
}

public static void printBytes(byte[] bytes) {
    for (int i = 0; i < bytes.length; i++) {
        System.out.print((int) bytes[i] + " ");
    }
}
private void unregisterWifiCallback(ConnectivityManager connectivityManager) {
    if (networkCallback != null) {
        connectivityManager.unregisterNetworkCallback(networkCallback);
        networkCallback = null;
    }
}
public byte[]  buildCommand(byte category, byte command, int payloadLength, byte[] preBytePayload) {
            Log.d("StreamManager", "addCommandAtCategory category:" + category + "cmd:" + command + "numParam:" + payloadLength);
            byte[] cmdData = new byte[payloadLength + 6];


            cmdData[0] = category;            
            cmdData[1] = command;  
            
            System.arraycopy(StreamManager.intToBytes(payloadLength), 0, cmdData, 2, 4);

            if (payloadLength > 0 && preBytePayload != null) {
                System.arraycopy(preBytePayload, 0, cmdData, 6, payloadLength);
            } 
            return cmdData;

    }
    public boolean isIdle()
    {
        return workerIdle;
    }
    public boolean isConnected() { return apConnected; }
    public boolean hasError() { return hasError; }


    public boolean setWifiMode( String ssid, String password )
    {
            Log.d("StreamManager", "setWiFiMode : " + ssid );
        if ( password != null )
        {
            ssid += MARK_SSID_AND_PWD + password;
            
        }
            
        byte[] data = ssid.getBytes();

            return sendPacket(buildCommand((byte)0x00, (byte)0x02, data.length, data));
    }

    public void configure( String ssid, String password, String serialNumber )
    {
        configured = true;
        this.ssid = ssid;
        this.password = password;
        this.serialNumber = serialNumber;
    }

    public void start(ConnectivityManager connectivityManager)
    {
        stop(connectivityManager);
        active = true;
        workerIdle = true;
        apConnected = false;
        configured = false;
        hasError = false;



        workerThread = new Thread(connectTask);
        workerThread.start();
        requestWifiNetwork(connectivityManager);

    }

    public void stop(ConnectivityManager connectivityManager)
    {
        unregisterWifiCallback(connectivityManager);


        apConnected = false;
        active = false;



        try {
            if (boundSocket != null) boundSocket.close();
            
            }
        catch (Exception e) {
            e.printStackTrace();

            }

        boundSocket = null;
        inputStream = null;
        outputStream = null;


        while( ! workerIdle )
        {
            try {
                Thread.sleep(10);
            }catch( InterruptedException exception )
            {
                exception.printStackTrace();

            }
        }
        workerThread = null;
    }

    private Runnable connectTask = new Runnable() {
        @Override
        public void run() {
            
            workerIdle = false;

            try {
                while (active) {
                    if( boundSocket != null )
                        break;
                    
                        Thread.sleep(100);
        
                }
            Thread.sleep(10);
            SharedPreferences settings = ToegleApplication.Companion.getApp().getSharedPreferences("servers", Context.MODE_PRIVATE);
            boundSocket.connect(new InetSocketAddress(settings.getString("cradle_ap_host", apHost), settings.getInt("cradle_ap_port", apPort)));

            apConnected = true;

            outputStream = boundSocket.getOutputStream();
            inputStream = boundSocket.getInputStream();

            while (active) {
                if( configured )
                    break;
                
                Thread.sleep(100);

            }

            Log.e("StreamManager", "Start AP Setup");
            byte[] serialReply = new byte[12];
            if (active) {

                if (writeSerial( serialNumber )) {
                    Thread.sleep(2000);
                    int remain = serialReply.length;
                    int destOffset = 0;

                  
                        while (true) {
                            if (remain > 0) {
                                int readLen = inputStream.read(serialReply, destOffset, 1);
                                
                                if (readLen == -1) {
                                    hasError = true;
                                    break;
                                } else {
                                    destOffset += readLen;
                                    remain -= readLen;

                                }
                            } else {
                                break;
                            }
                        }

                        Log.d("StreamManager", String.format("%x, %x", serialReply[0], serialReply[1]));
                    

                }
                String wifiPassword;
                if( ! password.equals("") )
                    wifiPassword = password;
                else
                    wifiPassword = null;
                setWifiMode(ssid, wifiPassword);
                Thread.sleep(3000);

            }



        } catch (Exception e) {
e.printStackTrace();            hasError = true;
        } finally {
            try {
            if (boundSocket != null) boundSocket.close();

            }
            catch (Exception e) {
                e.printStackTrace();

                }

            boundSocket = null;
            inputStream = null;
            outputStream = null;
        }
        workerIdle = true;
    }
    };

public boolean writeSerial(String serial) {
    Log.d("StreamManager", "writeSerial : " + serial);
    byte[] serialBytes = StreamManager.stringToBytes(serial);
    return sendPacket(buildCommand((byte)0x00, (byte)0x04, serial.length(), serialBytes));
}

public void clearCommandQueue() {
    synchronized (this.commandQueue) {
        this.commandQueue.clear();
    }
}

public interface PacketHandler {

}

}
