/*
 * Registers a device serial number with a remote server for a phone number and country code, doing
 * all its work inside the constructor. The constructor checks its inputs in a fixed order and
 * stops at the first failure, reporting it through the listener. It then runs a Retrofit GET on a
 * worker thread and blocks on join until that request ends. The worker copies the parsed response
 * into a HashMap that the constructor reads afterwards to choose the final Error code and message.
 * The worker threads read and write the outer serialNumber, phoneNumber and countryCode fields
 * directly.
 */
package kr.co.alravel.touchsorilibrary.communication;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import kr.co.alravel.touchsorilibrary.common.App;
import kr.co.alravel.touchsorilibrary.common.Define;
import kr.co.alravel.touchsorilibrary.common.Error;
import kr.co.alravel.touchsorilibrary.util.DateUtil;
import kr.co.alravel.touchsorilibrary.util.LogUtil;
import kr.co.alravel.touchsorilibrary.util.NetworkUtil;
import kr.co.alravel.touchsorilibrary.util.StringUtil;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Each path through the constructor ends in one listener call, made on the constructing thread
 * before the constructor returns.
 */
public class Request {

    private static final String TAG = "Request";

    /**
     * Shared with the inner thread classes, which read these fields when building the query;
     * RequestInsertSerialThread also overwrites serialNumber with its trimmed form.
     */
    private Context context;
    private String phoneNumber, countryCode, serialNumber;
    private OnRequestListener mOnRequestListener;

    /**
     * The listener must be non-null, because every check below calls it without a null test. The
     * constructor also blocks until the network call finishes.
     */
    public Request(Context context, String serialNumber, String phoneNumber, String countryCode, OnRequestListener onRequestListener) {

        // Set first so that the validation failures below have a listener to report to.
        setOnRequestListener(onRequestListener);

        this.context = context;
        this.serialNumber = serialNumber;
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;

        if (StringUtil.isEmpty(serialNumber)) {
            mOnRequestListener.onRequestResult(Error.EMPTY_SERIAL_NUMBER, "시리얼 넘버가 공백입니다.");
            return;
        }

        // Only an exact length of 9 passes; for example, an 8- or 10-character value stops here.
        if (serialNumber.length() != 9) {
            mOnRequestListener.onRequestResult(Error.INVALID_SERIAL_NUMBER_LENGTH, "시리얼 넘버 길이가 잘못되었습니다.");
            return;
        }

        if (App.getInstance(context).checkSerialNumber(serialNumber) == false) {
            mOnRequestListener.onRequestResult(Error.INVALID_SERIAL_NUMBER, "시리얼 넘버 체계 오류 입니다.");
            return;
        }

        if (StringUtil.isEmpty(this.phoneNumber)) {
            mOnRequestListener.onRequestResult(Error.EMPTY_PHONE_NUMBER, "휴대 전화번호가 공백입니다.");
            return;
        }

        if (StringUtil.isEmpty(this.countryCode)) {
            mOnRequestListener.onRequestResult(Error.EMPTY_CONTRY_CODE, "국가코드가 공백입니다.");
            return;
        }

        // Rejects only when both the serial and the phone match the stored config, ignoring case;
        // the same serial with a different phone still goes to the server.
        if (this.serialNumber.equalsIgnoreCase(App.getInstance(context).getConfig().getSerialNumber()) && this.phoneNumber.equalsIgnoreCase(App.getInstance(context).getConfig().getDevicePhoneNumber())) {
            mOnRequestListener.onRequestResult(Error.DUPLICATE_SERIAL_NUMBER, "이미 등록한 시리얼 넘버입니다.");
            return;
        }

        // Checked last so that input errors are reported even when the device is offline.
        if (NetworkUtil.isConnected(context) == false) {
            mOnRequestListener.onRequestResult(Error.NOTWORK_NOT_CONNECTD, "네트워크가 연결되어 있지 않습니다.");
            return;
        }

        // The request runs on its own thread; wait for it to finish before reading the result.
        RequestInsertSerialThread requestInsertSerialThread = new RequestInsertSerialThread();
        // join blocks this thread until run returns, so the map read below holds the complete
        // response. If join is interrupted, the message is logged and the map is read as it
        // stands.
        requestInsertSerialThread.setPriority(Thread.MAX_PRIORITY);
        requestInsertSerialThread.start();

        try {
            requestInsertSerialThread.join();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }

        // An empty map means the response body was null or execute threw an IOException, since the
        // worker adds entries only after parsing a body.
        HashMap<String, Object> hashMap = requestInsertSerialThread.getResult();
        if (hashMap.isEmpty() == true) {
            mOnRequestListener.onRequestResult(Error.INVALID_RESPONSE_DATA, "서버의 응답값이 올바르지 않습니다.");
            return;
        }

        if (hashMap.containsKey("result") == false) {
            mOnRequestListener.onRequestResult(Error.INVALID_RESPONSE_DATA, "서버의 응답값이 올바르지 않습니다.");
            return;
        }

        // The worker stores this key as a Boolean, so the cast and unboxing match what it writes.
        boolean result = (Boolean) hashMap.get("result");
        LogUtil.d(TAG, "RequestInsertSerialThread() -> result : " + result);

        // true means the server accepted a new registration.
        if (result == true) {
            mOnRequestListener.onRequestResult(Error.NONE, "시리얼 넘버가 정상적으로 입력되었습니다.");
        } else {
            // On false the server reports an existing registration. The worker fills hp and
            // update_date only for 9-character serials and only when they are non-empty, so either
            // key can be absent.
            if (hashMap.containsKey("hp") == false) {
                mOnRequestListener.onRequestResult(Error.INVALID_RESPONSE_DATA, "서버의 응답값이 올바르지 않습니다.");
                return;
            }

            if (hashMap.containsKey("update_date") == false) {
                mOnRequestListener.onRequestResult(Error.INVALID_RESPONSE_DATA, "서버의 응답값이 올바르지 않습니다.");
                return;
            }

            String savedPhoneNumber = (String) hashMap.get("hp");
            if (StringUtil.isEmpty(savedPhoneNumber) == true) {
                mOnRequestListener.onRequestResult(Error.INVALID_RESPONSE_DATA, "서버의 응답값이 올바르지 않습니다.");
                return;
            }

            // The serial is already held by this same phone, for example saved "0101234" against
            // requested "0101234", and this counts as a successful update. Any other phone yields
            // DUPLICATE_SERIAL_NUMBER.
            if (savedPhoneNumber.equals(this.phoneNumber) == true) {
                mOnRequestListener.onRequestResult(Error.NONE, "시리얼 정보가 업데이트 되었습니다.");
            } else {
                mOnRequestListener.onRequestResult(Error.DUPLICATE_SERIAL_NUMBER, "동일한 정보의 시리얼 넘버가 이미 등록되어 있습니다.");
            }
        }
    }

    /**
     * Both request modes go through the one endpoint, and the map entries become query parameters;
     * the "mode" entry distinguishes insert from update.
     */
    private interface RequestSerial {

        @GET("serial/serialManage")
        Call<Serial> getSerial(@QueryMap Map<String, String> data);

        /**
         * The base URL is a setting (Define.PREFERENCES_SERVER_URL), by default the serial server.
         */
        static Retrofit retrofit(Context context) {
            // A new Retrofit is built on every call, so a changed preference takes effect on the
            // next request. Retrofit rejects a base URL whose path does not end in '/'.
            return new Retrofit.Builder()
                    .baseUrl(context.getSharedPreferences(Define.PREFERENCES_SERVERS, Context.MODE_PRIVATE)
                            .getString(Define.PREFERENCES_SERVER_URL, "https://service.example"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

    }

    /**
     * Gson fills these fields by matching their names to the JSON keys. Absent keys leave the
     * strings null and result false.
     */
    private class Serial {

        String update_date, hp, saved_serial_number;
        boolean result;

        public String getHp() {
            return hp;
        }

        public boolean getResult() {
            return result;
        }

        public String getSerialNumber() {
            return saved_serial_number;
        }

        public String getUpdatedate() {
            return update_date;
        }

    }

    /**
     * Sends mode "update" with the previously saved phone and the current one. Its map only ever
     * receives the "result" key.
     */
    private class RequestUpdateSerialThread extends Thread {

        private HashMap<String, Object> hashMap = new HashMap<>();
        private String savedHp, serialNumber;

        public RequestUpdateSerialThread(String serialNumber, String savedHp) {

            this.savedHp = savedHp;
            this.serialNumber = serialNumber;
            LogUtil.d(TAG, "RequestUpdateSerialThread() -> serialNumber : " + serialNumber);
        }

        public HashMap<String, Object> getResult() {
            return hashMap;
        }

        @Override
        public void run() {
            RequestSerial requestSerial = RequestSerial.retrofit(context).create(RequestSerial.class);

            Map<String, String> data = new HashMap<>();
            data.put("auth_token", "YOUR_AUTH_TOKEN");
            data.put("mode", "update");
            data.put("saved_hp", savedHp);
            data.put("new_hp", phoneNumber);
            data.put("contry_code", countryCode);
            // Trims this thread's own copy, not the outer field.
            this.serialNumber = this.serialNumber.trim();
            data.put("serial_number", serialNumber);

            // Logs a copy without the auth token so that it stays out of the log output.
            Map<String, String> logData = new HashMap<>(data);
            logData.remove("auth_token");
            LogUtil.d(TAG, "RequestUpdateSerialThread() -> data : " + logData);
            Call<Serial> serial = requestSerial.getSerial(data);

            if (serial != null) {
                try {
                    // execute runs synchronously on this worker thread. Retrofit returns a null
                    // body for an unsuccessful HTTP status, which leaves the map empty.
                    Serial s = serial.execute().body();
                    LogUtil.d(TAG, "RequestUpdateSerialThread -> serial : " + s);
                    if (s == null) {
                        return;
                    }
                    boolean result = s.getResult();
                    LogUtil.d(TAG, "RequestUpdateSerialThread -> result : " + result);

                    if (result == true) {
                        hashMap.put("result", true);
                    } else {
                        hashMap.put("result", false);
                    }
                } catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        }

    }

    /**
     * Sends mode "insert" and records the fields that the constructor's result handling needs.
     */
    private class RequestInsertSerialThread extends Thread {

        private HashMap<String, Object> hashMap = new HashMap<>();

        public RequestInsertSerialThread() {

        }

        public HashMap<String, Object> getResult() {
            return hashMap;
        }

        @Override
        public void run() {
            RequestSerial requestSerial = RequestSerial.retrofit(context).create(RequestSerial.class);

            Map<String, String> data = new HashMap<>();
            data.put("auth_token", "YOUR_AUTH_TOKEN");
            data.put("mode", "insert");
            data.put("hp", phoneNumber);
            data.put("contry_code", countryCode);
            // Writes the trimmed value back to the outer field, so later reads of serialNumber see
            // it without surrounding spaces.
            serialNumber = serialNumber.trim();
            data.put("serial_number", serialNumber);
            data.put("type", "0");

            Map<String, String> logData = new HashMap<>(data);
            logData.remove("auth_token");
            LogUtil.d(TAG, "RequestUpdateSerialThread() -> data : " + logData);
            Call<Serial> serial = requestSerial.getSerial(data);

            if (serial != null) {
                try {
                    Serial s = serial.execute().body();
                    LogUtil.d(TAG, "RequestInsertSerialThread -> serial : " + s);
                    if (s == null) {
                        return;
                    }
                    boolean result = s.getResult();
                    LogUtil.d(TAG, "RequestInsertSerialThread -> result : " + result);

                    if (result == true) {
                        hashMap.put("result", true);

                        // For a 6-character serial, a successful insert also records the server's
                        // saved serial number when one is returned.
                        if (serialNumber.length() == 6) {
                            LogUtil.d(TAG, "RequestInsertSerialThread -> result : " + result);
                            String savedSerialNumber = s.getSerialNumber();
                            LogUtil.d(TAG, "RequestInsertSerialThread -> savedSerialNumber : " + savedSerialNumber);
                            if (TextUtils.isEmpty(savedSerialNumber) == false) {
                                hashMap.put("saved_serial_number", savedSerialNumber);
                            }
                        }
                    } else {
                        hashMap.put("result", false);

                        // These keys are recorded only for 9-character serials, matching the
                        // length the constructor accepts.
                        if (serialNumber.length() == 9) {
                            String updateDate = s.getUpdatedate();
                            LogUtil.d(TAG, "RequestInsertSerialThread -> updateDate : " + updateDate);
                            if (TextUtils.isEmpty(updateDate) == false) {
                                hashMap.put("update_date", DateUtil.getServerTimestamp(updateDate));
                            }

                            String hp = s.getHp();
                            LogUtil.d(TAG, "RequestInsertSerialThread -> hp : " + hp);
                            if (TextUtils.isEmpty(hp) == false) {
                                hashMap.put("hp", hp);
                            }

                            String updatedate = s.getUpdatedate();
                            LogUtil.d(TAG, "RequestInsertSerialThread -> updatedate : " + updatedate);
                            if (TextUtils.isEmpty(updatedate) == false) {
                                hashMap.put("update_date", updatedate);
                            }
                        }
                    }
                } catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        }

    }

    /**
     * In the shown code the listener is used only during the constructor, so setting it later
     * changes no reported result.
     */
    public void setOnRequestListener(OnRequestListener onRequestListener) {
        mOnRequestListener = onRequestListener;
        LogUtil.i(TAG, "setOnRequestListener() -> mOnRequestListener : " + mOnRequestListener);
    }

    /**
     * Error.NONE marks success, both for a new insert and for an update of the same phone's
     * record.
     */
    public interface OnRequestListener {

        public void onRequestResult(Error error, String message);

    }

}
