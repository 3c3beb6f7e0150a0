/*
 * Singleton front end that turns the App-held config and service interface into results for a
 * single OnTouchSoriListener. The two-argument getInstance must run first; it also records the
 * request code. requestSaveSerialNumber normalizes the serial, sends it through a Request, and on
 * success stores it and sets the initialization flag. initialization then checks that stored
 * serial, and startTouchSori needs the flag before it starts the service and routes its button and
 * status callbacks to the listener. setOnTouchSoriListener must be called before any path that
 * reports through the listener, because none of them check for null.
 */
package kr.co.alravel.touchsorilibrary.classes;

import android.content.Context;

import kr.co.alravel.touchsorilibrary.common.App;
import kr.co.alravel.touchsorilibrary.common.Error;
import kr.co.alravel.touchsorilibrary.common.RequestCode;
import kr.co.alravel.touchsorilibrary.common.Status;
import kr.co.alravel.touchsorilibrary.communication.Request;
import kr.co.alravel.touchsorilibrary.communication.Request.OnRequestListener;
import kr.co.alravel.touchsorilibrary.service.ServiceInterface;
import kr.co.alravel.touchsorilibrary.service.ServiceInterface.OnServiceInterfaceListener;
import kr.co.alravel.touchsorilibrary.service.TouchSoriService;
import kr.co.alravel.touchsorilibrary.service.TouchSoriService.OnServiceListener;
import kr.co.alravel.touchsorilibrary.util.LogUtil;
import kr.co.alravel.touchsorilibrary.util.StringUtil;

public class TouchSori {
    private static final String TAG = TouchSori.class.getSimpleName();

    /**
     * Created lazily by getInstance(Context, int); the no-argument getInstance returns null until
     * then.
     */
    private static TouchSori mInstance;

    private OnTouchSoriListener mOnTouchSoriListener;

    private Context mContext;

    /**
     * Holds the latest Request result between the anonymous listener and requestSaveSerialNumber;
     * it is reset to NONE at the start of each save request.
     */
    Error eError = Error.NONE;

    /**
     * Only the first call's context and requestCode take effect; later calls return the same
     * object and ignore their arguments.
     */
    public static TouchSori getInstance(Context context, int requestCode) {
        if (mInstance == null) {
            mInstance = new TouchSori(context, requestCode);
        }
        return mInstance;
    }

    public static TouchSori getInstance() {
        return mInstance;
    }

    private TouchSori(Context context, int requestCode) {
        mContext = context;
        RequestCode.setRequestCode(requestCode);
    }

    public void clear() {
        App.getInstance(mContext).getConfig().clear();
    }

    public String getSerialNumber() {
        return App.getInstance(mContext).getConfig().getSerialNumber();
    }

    /**
     * The answer goes to the listener, not back to the caller. Each missing link (no App instance,
     * no service interface, no service) reports STOP at once. A null status is treated as STOP,
     * and any status other than START keeps the stopped message.
     */
    public void getServiceStatus() {
        LogUtil.d(TAG, "getServiceStatus() -> getInstance : " + App.getInstance(mContext));
        if (App.getInstance(mContext) == null) {
            mOnTouchSoriListener.onServiceStatus(Status.STOP, "터치소리 기능이 중지되었습니다.");
            return;
        }

        LogUtil.d(TAG, "getServiceStatus() -> getServiceInterface : " + App.getInstance(mContext).getServiceInterface());
        if (App.getInstance(mContext).getServiceInterface() == null) {
            mOnTouchSoriListener.onServiceStatus(Status.STOP, "터치소리 기능이 중지되었습니다.");
            return;
        }

        LogUtil.d(TAG, "getServiceStatus() -> getService : " + App.getInstance(mContext).getServiceInterface().getService());
        if (App.getInstance(mContext).getServiceInterface().getService() == null) {
            mOnTouchSoriListener.onServiceStatus(Status.STOP, "터치소리 기능이 중지되었습니다.");
            return;
        }

        LogUtil.d(TAG, "getServiceStatus() -> getServiceStatus : " + App.getInstance(mContext).getServiceInterface().getServiceStatus());
        String msg = "터치소리 기능이 중지되었습니다.";
        Status status = App.getInstance(mContext).getServiceInterface().getServiceStatus();
        if (status == null) {
            status = Status.STOP;
        }

        if (Status.START == status) {
            msg = "터치소리 기능이 실행중입니다.";
        } else if (Status.STOP == status) {
            msg = "터치소리 기능이 중지되었습니다.";
        }

        mOnTouchSoriListener.onServiceStatus(status, msg);
    }

    /**
     * Returns NONE when there is no config or the initialization flag is false, so validation runs
     * only after a serial has been saved. The checks run in order: empty, exact length 9, then
     * App.checkSerialNumber; for example, a stored "AB12" fails at the length check and returns
     * INVALID_SERIAL_NUMBER_LENGTH.
     */
    public Error initialization() {
        LogUtil.i(TAG, "initialization() -> Start !!!");
        if (App.getInstance(mContext).getConfig() != null) {
            if (App.getInstance(mContext).getConfig().getInitialization()) {
                String serialNumber = App.getInstance(mContext).getConfig().getSerialNumber();

                if (StringUtil.isEmpty(serialNumber)) {
                    return Error.EMPTY_SERIAL_NUMBER;
                } else if (serialNumber.length() != 9) {
                    return Error.INVALID_SERIAL_NUMBER_LENGTH;
                } else if(!App.getInstance(mContext).checkSerialNumber(serialNumber)){
                	return Error.INVALID_SERIAL_NUMBER;
                }
                return Error.NONE;
            }
            return Error.NONE;
        }
        return Error.NONE;
    }

    public Error requestSaveSerialNumber(String serialNumber) 
    {
        LogUtil.i(TAG, "initialization() -> Start !!!");
        if (App.getInstance(mContext).getConfig() != null)
        {
            // Upper-cases, removes every hyphen, then trims, so "abc-def-ghi" becomes "ABCDEFGHI",
            // nine characters, matching the length that initialization() expects. A null
            // serialNumber throws NullPointerException here.
            final String finalSerialNumber = serialNumber.toUpperCase().replaceAll("-", "").trim();
            final String devicePhoneNumber = App.getInstance(mContext).getConfig().getDevicePhoneNumber();
            final String countryCode = App.getInstance(mContext).getConfig().getCountryCode();

            // The result comes back through this listener and is returned. Only Error.NONE saves
            // the serial, sets the initialization flag and notifies the listener.
            eError = Error.NONE;
            new Request(mContext, finalSerialNumber, devicePhoneNumber, countryCode, new OnRequestListener() {
                @Override
                public void onRequestResult(Error error, String msg) 
                {
                	LogUtil.d(TAG, "onRequestResult() -> error : " + error);
                    LogUtil.d(TAG, "onRequestResult() -> description : " + msg);
                    // Any error other than NONE leaves the stored serial and flag untouched and
                    // does not call the listener, so failures reach the caller only through the
                    // return value.
                    if (Error.NONE == error) {
                        App.getInstance(mContext).getConfig().setSerialNumber(finalSerialNumber);
                        App.getInstance(mContext).getConfig().setInitialization(true);
                        mOnTouchSoriListener.onRegistrSerialNumber(error, msg);
                    }
                    eError = error;
                }
            });
            // The request reports before its constructor returns, so eError holds its result.
            return eError;
        }
        // With no config, no request is made and the value left by the previous call is returned,
        // which is NONE if no request has run yet.
        return eError;
    }

    /**
     * Does nothing unless App reports the service running; plugged registers the media session
     * check alarm and unplugged cancels it.
     */
    public void setHeadSetPlug(boolean plug) {
        LogUtil.d(TAG, "setHeadSetPlug plug = " + plug);

        if (!App.getInstance(mContext).isServiceRunning()) {
            LogUtil.d(TAG, "setHeadSetPlug isServiceRunning = false");
            return;
        }

        if (plug) {
            App.getInstance(mContext).registerMediaSessionCheckAlarm();
        }
        else {
            App.getInstance(mContext).cancelMediaSessionCheckAlarm();
        }
    }

    public void setOnTouchSoriListener(OnTouchSoriListener onTouchSoriListener) {
        mOnTouchSoriListener = onTouchSoriListener;
    }

    /**
     * Returns INITIALIZATION_FAILURE when no serial has been saved or App cannot provide a service
     * interface. NONE means only that starting was requested; the real state arrives later through
     * onServiceStatus.
     */
    public Error startTouchSori(final boolean isHeadSetPlug) {
        if (App.getInstance(mContext).getConfig().getInitialization()) {
            ServiceInterface serviceInterface = App.getInstance(mContext).setServiceInterface();
            LogUtil.d(TAG, "startTouchSori() -> serviceInterface : " + serviceInterface);

            if (serviceInterface == null) {
                return Error.INITIALIZATION_FAILURE;
            }
            serviceInterface.start();
            // Each time the interface supplies a TouchSoriService, a new service listener replaces
            // the old one and forwards button presses and status changes to mOnTouchSoriListener.
            serviceInterface.setOnServiceInterfaceListener(new OnServiceInterfaceListener() {
                @Override
                public void onService(TouchSoriService touchSoriService) {
                    LogUtil.d(TAG, "startTouchSori() -> touchSoriService : " + touchSoriService);
                    touchSoriService.setServiceListener(new OnServiceListener() {
                        @Override
                        public void onPressedButton(boolean isPressedButton) {
                            LogUtil.d(TAG, "startTouchSori() -> onPressedButton : " + isPressedButton);
                            mOnTouchSoriListener.onPressedButton(isPressedButton, "터치소리 버튼이 동작하였습니다. ");
                        }

                        @Override
                        public void onServiceStatus(Status status) {
                            LogUtil.d(TAG, "startTouchSori() -> onServiceConnected : " + status);
                            String msg = "터치소리 기능이 중지되었습니다.";

                            if (Status.START == status) {
                                msg = "터치소리 기능이 실행중입니다.";
                                // The headset state captured when startTouchSori was called is
                                // applied once the service reports START, so the media session
                                // alarm follows it only while running.
                                setHeadSetPlug(isHeadSetPlug);
                            }
                            mOnTouchSoriListener.onServiceStatus(status, msg);
                        }
                    });
                }
            });
            return Error.NONE;
        }
        return Error.INITIALIZATION_FAILURE;
    }

    /**
     * Returns NONE whether or not a service interface existed to stop.
     */
    public Error stopTouchSori() {
        if (App.getInstance(mContext).getServiceInterface() != null) {
            LogUtil.d(TAG, "stopTouchSori() -> getService : " + App.getInstance(mContext).getServiceInterface().getService());
            App.getInstance(mContext).getServiceInterface().stop();
        }
        return Error.NONE;
    }
}
