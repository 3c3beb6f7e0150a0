package com.quavevio.toegle.cradle;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.Queue;

public class SocketManager {

    private static volatile SocketManager instance;
    private String host;
    private int port;
    private ConnectionListener connectionListener;
    private PacketListener packetListener;

    private String HEADER = "DAVV\u000000000000";

    int packetLength = 0;
    byte[] outBuffer = null;
    boolean enabled = true;

    public boolean connected = false;
    private final int bufferSize = 32;

    private ConnectivityManager connectivityManager = null;
    private boolean running = false;
    private Object lock = new Object();

    private Socket socket = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;

    private Thread connectThread = null;
    private Thread writeThread = null;
    private Thread readThread = null;
    private Thread timerThread = null;
    private Queue sendQueue = new LinkedList();

    private void unregisterNetwork(ConnectivityManager cm) {
        if (networkCallback != null) {
            cm.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }
    public static SocketManager getInstance() {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    private Runnable timeoutCheck = new Runnable() {
        @Override
        public void run() {
            try
            {
                Thread.sleep(90000);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            while(running)	{
                Log.e("SocketManager", "Connection Check Timer Expired "+ receivedCount);
                if(receivedCount == 0)	{
                    reset();
                } else {
                    receivedCount = 0;
                }
                try
                {
                    Thread.sleep(90000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    };


    // 2바이트 체크섬 (누적합, 누적합의 합)
    private byte[] checksum(byte[] data, int offset, int nBytes) {
        byte P  = 0;
        byte Sn = 0;
        for (int i = 0; i < nBytes; i++) {
            P += data[offset + i] & 0xff;
            Sn += P;
        }
        return new byte[] { P, Sn };
    }

    private ConnectivityManager.NetworkCallback networkCallback = null;
    private boolean networkBound = false;
    private void requestNetwork(ConnectivityManager cm)
    {
        final Socket newSocket = new Socket();
        networkBound = false;
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        if(networkCallback != null)	{
            cm.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                try {
                    network.bindSocket(newSocket);
                    socket = newSocket;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                networkBound = true;
            }
        };
        cm.requestNetwork(builder.build(), networkCallback);
    }

    private Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            try	{
                if(connectivityManager != null)
                {
                    requestNetwork(connectivityManager);
                    int count = 0;
                    while ((count < 30) && !networkBound)	{
                        count++;
                        Thread.sleep(100);
                    }
                    socket.connect(new InetSocketAddress(host, port));
                }
                else
                {
                    socket = new Socket(host, port);
                }
                inputStream = socket.getInputStream();
                outputStream	= socket.getOutputStream();
                Log.d("SocketManager","SocketManager Conencted Callback Response");
                onConnected();
            } catch(Exception e) {
                e.printStackTrace();
                Log.e("SocketManager", "Connection failed");
                // A reset elsewhere that stopped this attempt has already reported the link down.
                synchronized (SocketManager.this) {
                    if (Thread.currentThread() == connectThread) {
                        connected = false;
                        reset();
                    }
                }
            }
        }
    };

    private int receivedCount = 0;
    private Runnable readRunnable = new Runnable() {
        @Override
        public void run() {
            byte[] buffer = new byte[512];

            boolean bRunning = running;

            while (bRunning) {
                try {
                    int recvLen = inputStream.read(buffer);
                    if(recvLen > 0)
                    {
                        Log.d("SocketManager", "read bytes "+recvLen);

                        // 수신 버퍼 공간이 부족하면 버퍼 초기화
                        if (receiveLength + recvLen > receiveBuffer.length) {
                            receiveLength = 0;
                        }
                        System.arraycopy(buffer, 0, receiveBuffer, receiveLength, recvLen);
                        receiveLength += recvLen;
                        receivedCount += recvLen;

                        // 패킷 분리 및 처리
                        byte[] packet;
                        while ((packet = extractPacket()) != null) {
                            byte[] categoryByte = new byte[2];
                            System.arraycopy(packet, 4, categoryByte, 0, 2);
                            packetListener.onPacket(categoryByte, packet);
                            Log.i("SocketManager", "Socket IputStream "+bytesToString(packet));
                        }
                    }
                    else
                    {
                        Log.e("SocketManager", "Read bytes "+recvLen);
                        reset();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Log.e("SocketManager","Disconnected from recv");
                    // A reset elsewhere closed the socket and has already reported the link down;
                    // only the reader of the current link resets it.
                    synchronized (SocketManager.this) {
                        if (Thread.currentThread() == readThread) {
                            connected = false;
                            reset();
                        }
                    }
                }

                bRunning = running;
            }
        }
    };
    private String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%d ", b));
        }
        return sb.toString();
    }
    public  static void printBytes(byte[] bytes)  {
        for(int i = 0; i < bytes.length; i++)
            System.out.print(bytes[i] + " ");
    }

    private Runnable writeRunnable = new Runnable()
    {
        @Override
        public void run() {
            boolean bRunning = running;
            while (bRunning)
            {
                try
                {
                    byte[] data = null;
                    synchronized (sendQueue)
                    {
                        if (sendQueue.size() > 0)
                            data = (byte[])sendQueue.poll();
                    }
                    if (data != null)
                    {
                        Log.d("SocketManager","send packet "+data.length);
                        Log.d("SocketManager", "Socket outputstream Packet :  "+ bytesToString(data));
                        outputStream.write(data);
                        outputStream.flush();
                    }
                    else
                    {
                        Thread.sleep(100);
                    }
                }
                catch (Exception e)
                {

                    e.printStackTrace();
                    // A reset elsewhere interrupted this writer and has already reported the link down.
                    synchronized (SocketManager.this) {
                        if (Thread.currentThread() == writeThread) {
                            reset();
                        }
                    }
                }

                bRunning = running;
            }
        }
    };

    private void onConnected() {
        connected = true;
        receiveLength = 0;
        receivedCount = 0;
        synchronized (sendQueue) {
            sendQueue.clear();
        }
        running = true;

        readThread = new Thread(readRunnable);
        readThread.start();

        writeThread	= new Thread(writeRunnable);
        writeThread.start();

        timerThread = new Thread(timeoutCheck);
        timerThread.start();
        // Told once the send queue is ready, so what the listener asks for is sent.
        connectionListener.onConnectionChanged(true);
    }

    public  static  byte[] intToBytes(int i) {
        byte[] bytes = new byte[4];
        bytes[3] = (byte) (i & 0xFF);
        bytes[2] = (byte) ((i >> 8) & 0xFF);
        bytes[1] = (byte) ((i >> 16) & 0xFF);
        bytes[0] = (byte) ((i >> 24) & 0xFF);
        return bytes;
    }
    int stateReady = 1;
    int stateConnected = 2;
    int errorCount = 0;
    private static final int BUFFER_SIZE = 1024 * 1024; // 1MB buffer
    private  byte[] receiveBuffer = new byte[BUFFER_SIZE]; // 수신 버퍼
    private int receiveLength = 0; // 수신 버퍼에 저장된 데이터 길이

    private  byte[] extractPacket() {
        byte[] packet = null;
        try {
            if (receiveLength >= 6) { // 최소한 헤더 길이(6바이트) 확보 (총 6바이트: 헤더 2 + 길이 2 + 체크섬 2)
                // 헤더 체크 (0xB5, 0x62)
                if (receiveBuffer[0] == (byte) 0xB5 && receiveBuffer[1] == (byte) 0x62) {
                    // 페이로드 길이 읽기 (리틀 엔디안)
                    ByteBuffer lenBuffer = ByteBuffer.wrap(receiveBuffer, 2, 2).order(ByteOrder.LITTLE_ENDIAN);
                    short payloadLen = lenBuffer.getShort();

                    // 전체 패킷 크기 확인
                    if (receiveLength >= (6 + payloadLen)) {
                        // 체크섬 계산 및 검증
                        byte[] recvChecksum = checksum(receiveBuffer, 4, payloadLen);

                        if (receiveBuffer[4 + payloadLen] == recvChecksum[0] && receiveBuffer[4 + payloadLen + 1] == recvChecksum[1]) {
                            // 체크섬 일치, 패킷 추출
                            packet = new byte[6 + payloadLen];
                            System.arraycopy(receiveBuffer, 0, packet, 0, 6 + payloadLen);

                            // 처리된 패킷을 수신 버퍼에서 제거
                            int remainingLength = receiveLength - (6 + payloadLen);
                            if (remainingLength > 0) {
                                byte[] remainingData = new byte[remainingLength];
                                System.arraycopy(receiveBuffer, 6 + payloadLen, remainingData, 0, remainingLength);
                                System.arraycopy(remainingData, 0, receiveBuffer, 0, remainingLength);
                                receiveLength = remainingLength;
                            } else {
                                // 버퍼를 다시 초기화
                                receiveLength = 0;
                            }
                        } else {
                            // 체크섬 불일치, 버퍼 초기화
                            receiveLength = 0;
                        }
                    }
                } else {
                    // 헤더 불일치, 버퍼 초기화
                    receiveLength = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 예외 발생 시 버퍼 초기화
            receiveLength = 0;
        }
        return packet;
    }


    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private void enqueuePacket(byte[] data) {
        short packetDataLength = (short)data.length;
        packetLength = packetDataLength + 6;
        outBuffer = new byte[packetLength];
        outBuffer[0] = (byte) 0xB5;
        outBuffer[1] = (byte) 0x62;
        int idx = 2;
        System.arraycopy(shortToBytes(packetDataLength), 0, outBuffer, idx, 2);
        idx += 2;
        System.arraycopy(data, 0, outBuffer, idx, packetDataLength);
        idx += packetDataLength;
        byte[] checksum = checksum(outBuffer, 4, packetDataLength);
        outBuffer[idx++] = checksum[0];
        outBuffer[idx++] = checksum[1];

        synchronized(sendQueue) {
            sendQueue.add(outBuffer);
        }
    }
    private void trySetup() {
        Log.d("SocketManager","SocketManager Try Setup");
        if(socket == null) {
            connectThread = new Thread(connectRunnable);
            connectThread.start();
        } else {
            Log.e("SocketManager", "Socket is not null");
            reset();
            receiveLength = 0;
        }
    }

    private byte[] shortToBytes(short s) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (s & 0xff);
        bytes[1] = (byte) ((s & 0xff00) >>> 8);
        return bytes;
    }
    public  static byte[] stringToBytes(String s){
        byte[] bytes = s.getBytes();
        printBytes(bytes);
        return bytes;
    }
    private void disconnect()
    {
        Log.e("SocketManager", "Try disconnect");
        running = false;
        if(connectivityManager != null)	{
            try	{
                unregisterNetwork(connectivityManager);
            } catch(Exception e)	{
                e.printStackTrace();
            }
        }
        connectivityManager = null;
        if(socket != null)	{
            try {
                socket.close();
            }	catch(Exception e)	{
                e.printStackTrace();
            }
        }
        socket = null;

        if(connectThread != null) {
            try {
                connectThread.interrupt();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        if(writeThread != null) {
            try	{
                writeThread.interrupt();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        if(readThread != null) {
            try {
                readThread.interrupt();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        if(timerThread != null) {
            try {
                timerThread.interrupt();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        connectThread = null;
        writeThread = null;
        readThread = null;
        timerThread = null;
    }

    public SocketManager()  {
    }
    public  void connect(ConnectivityManager cm, String host, int port)
    {
        Log.d("SocketManager","SocketManager Try Connect");
        this.host = host;
        this.port = port;
        connectivityManager = cm;

        try {
            trySetup();
        } catch(Exception e) {
            e.printStackTrace();
            reset();
        }
    }
    public synchronized void reset()
    {
        disconnect();
        receiveLength = 0;
        synchronized(sendQueue) {
            sendQueue.clear();
        }
        connected = false;
        errorCount = 0;
        connectionListener.onConnectionChanged(false);
    }
    public  void requestVersion()
    {
        addCommand((byte) 0, (byte) 1, 0, null);
    }
    public  void requestSensorData()
    {
        Log.d("SocketManager","getSensorDataRead");
        addCommand((byte) 1, (byte) 6, 0, null);
    }

    public  void requestSensorDataWithCharge(String option)
    {
        Log.d("SocketManager", "getSensorDataReadwithCharge");

        byte[] optionBytes = stringToBytes(option);
        addCommand((byte) 1, (byte) 6, optionBytes.length, optionBytes);
    }
    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    public void setPacketListener(PacketListener listener) { this.packetListener = listener;}

    public void addCommand(byte category, byte command, int length, byte[] data) {
        Log.d("SocketManager", "addCommandAtCategory category:" + category + "cmd:" + command + "numParam:" + length);
        byte[] bytes = new byte[length+6];
        bytes[0] = category;
        bytes[1] = command;
        System.arraycopy(intToBytes(length), 0, bytes, 2, 4);
        if (length > 0 && data != null) {
            System.arraycopy(data, 0, bytes, 6, length);
        }
        enqueuePacket(bytes);
    }

    public interface PacketListener {
        public void onPacket(byte[]type, byte[] packet);
    }

    public interface ConnectionListener {
        void onConnectionChanged(boolean connected);
    }
}
