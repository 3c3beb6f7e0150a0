/*
 * Gives the rest of the library one handle on TouchSoriService. The constructor starts a bind.
 * When onServiceConnected stores the service, it tells the optional listener and then calls
 * start(), so touch sound begins without a separate call. start, pause and stop go out as actions
 * through App, while the sound parser and the foreground notification use the bound service
 * directly, and getServiceStatus answers STOP when nothing is bound.
 */
package kr.co.alravel.touchsorilibrary.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import kr.co.alravel.touchsorilibrary.R;
import kr.co.alravel.touchsorilibrary.activity.DummyActivity;
import kr.co.alravel.touchsorilibrary.common.App;
import kr.co.alravel.touchsorilibrary.common.Define;
import kr.co.alravel.touchsorilibrary.common.Error;
import kr.co.alravel.touchsorilibrary.common.Status;
import kr.co.alravel.touchsorilibrary.util.LogUtil;

/**
 * Binds TouchSoriService through the application context when constructed. mService stays null
 * until the connection arrives and again after stop(), and every command is a no-op then.
 */
public class ServiceInterface {

    private static final String TAG = ServiceInterface.class.getSimpleName();
    private Context mContext;
    private TouchSoriService mService = null;
    /**
     * Called only from onServiceConnected, so a listener set after the connection arrives misses
     * that call.
     */
    private OnServiceInterfaceListener onServiceInterfaceListener;

    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            LogUtil.d(TAG, "onServiceConnected() -> name : " + name);

            mService = ((TouchSoriService.TouchSoriServiceBinder) iBinder).getService();

            LogUtil.d(TAG, "onServiceConnected() -> mService : " + mService);

            // The listener hears of the service before start() sends the start action.
            if (onServiceInterfaceListener != null)
                onServiceInterfaceListener.onService(mService);

            //터치소리 시작
            start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After the service's process is lost, mService is null again and every command skips
            // its work.
            LogUtil.d(TAG, "onServiceDisconnected() -> name : " + name);

            mServiceConnection = null;
            mService = null;
        }
    };

    /**
     * 초기화
     */
    public ServiceInterface(Context context) {
        // bindService is called only from here, so a null context leaves this object unbound for
        // good.
        mContext = context;

        if (mContext == null) {
            return;
        }

        //서비스 바인드
        bindService();
    }

    /**
     * 서비스 바인드
     */
    private void bindService() {
        // Setting the package keeps the intent resolving to this app's TouchSoriService;
        // BIND_AUTO_CREATE creates the service if it is not running.
        if (mService == null) {
            mContext.getApplicationContext().bindService(new Intent(mContext.getApplicationContext(), TouchSoriService.class).setPackage(mContext.getApplicationContext().getPackageName()), mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 서비스 객체 반환
     */
    public TouchSoriService getService() {
        LogUtil.i(TAG, "getService() -> Start !!!");

        return mService;
    }

    public void setOnServiceInterfaceListener(OnServiceInterfaceListener listener) {
        onServiceInterfaceListener = listener;
    }

    /**
     * 터치소리 상태 반환
     *
     * @return Status 터치소리 상태
     */
    public Status getServiceStatus() {
        LogUtil.i(TAG, "getServiceStatus() -> Start !!!");

        LogUtil.d(TAG, "getServiceStatus() -> mService : " + mService);

        if (mService != null)
            return mService.getServiceStatus();

        return Status.STOP;
    }

    /**
     * 터치소리 시작
     *
     * @return Error 에러 코드
     */
    public Error start() {
        LogUtil.i(TAG, "start() -> Start !!!");

        LogUtil.d(TAG, "start() -> mService : " + mService);

        // The action goes through App rather than mService, and Error.NONE is returned whether or
        // not anything was sent; pause below works the same way.
        if (mService != null)
            App.getInstance(mContext).actionTouchSoriService(Define.TOUCH_ACTION_START, null);

        return Error.NONE;
    }

    /**
     * 터치소리 일시중지
     *
     * @return Error 에러 코드
     */
    public Error pause() {
        LogUtil.i(TAG, "hold() -> Start !!!");

        LogUtil.d(TAG, "hold() -> mService : " + mService);

        if (mService != null)
            App.getInstance(mContext).actionTouchSoriService(Define.TOUCH_ACTION_PAUSE, null);

        return Error.NONE;
    }

    /**
     * 터치소리 중지(서비스 중지)
     *
     * @return Error 에러 코드
     */
    public Error stop() {
        LogUtil.i(TAG, "stop() -> Start !!!");

        LogUtil.d(TAG, "stop() -> mService : " + mService);

        if (mService != null) {
            Context applicationContext = mContext.getApplicationContext();

            LogUtil.d(TAG, "stop() -> bindService() : " + applicationContext.bindService(new Intent(mContext, TouchSoriService.class), mServiceConnection, Context.BIND_AUTO_CREATE));

            // unbindService runs only when bindService reports true, so the connection is
            // registered when it is removed.
            if (applicationContext.bindService(new Intent(applicationContext, TouchSoriService.class), mServiceConnection, Context.BIND_AUTO_CREATE)) {
                applicationContext.unbindService(mServiceConnection);
            }
            // mService is cleared before the stop action is sent, so this object stops forwarding
            // commands from here on.
            mService = null;

            App.getInstance(mContext).actionTouchSoriService(Define.TOUCH_ACTION_STOP, null);
        }

        return Error.NONE;
    }

    /**
     * 사운드 파서 시작
     */
    public void startSoundParser() {
        LogUtil.i(TAG, "startSoundParser() -> Start !!!");

        // Called directly on the bound service rather than through App.
        if (mService != null)
            mService.startSoundParser();
    }

    /**
     * 포그라운드 알림 표시
     */
    public void startForegroundNotification(Context context) {
        LogUtil.i(TAG, "startForegroundNotification() -> Start !!!");

        LogUtil.d(TAG, "mService() -> mService : " + mService);

        if (mService != null) {
            // The custom layout shows the foreground text; tapping the notification opens
            // DummyActivity through an immutable PendingIntent.
            RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.view_foreground_notification);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, DummyActivity.class), PendingIntent.FLAG_IMMUTABLE);

            // A throwaway TextView is styled with the Material notification title and second-line
            // appearances only to read their text colours. Those colours are copied onto the
            // layout so it matches the system's notification text.
            TextView textView = new TextView(context);
            textView.setTextAppearance(context, android.R.style.TextAppearance_Material_Notification_Title);

            notificationLayout.setTextColor(R.id.view_notification_tv_title, textView.getCurrentTextColor());

            textView.setTextAppearance(context, android.R.style.TextAppearance_Material_Notification_Line2);

            notificationLayout.setTextColor(R.id.view_notification_tv_contect, textView.getCurrentTextColor());
            notificationLayout.setTextViewText(R.id.view_notification_tv_contect, context.getString(R.string.notification_foreground));

            // The channel is created on every call; creating an id that already exists only
            // updates its name and description. IMPORTANCE_NONE keeps its notifications out of
            // sight, and the channel id must match the builder's below.
            NotificationChannel notificationChannel = new NotificationChannel("toucisor_library"
                    , "Touchsori Library Service"
                    , NotificationManager.IMPORTANCE_NONE);

            // Configure the notification channel.
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            // 노티피케이션 빌더 생성
            Notification notification = new NotificationCompat.Builder(context, "toucisor_library")
                    .setSmallIcon(R.drawable.ic_touchsori) //작은아이콘
                    .setContentTitle(context.getString(R.string.app_name)) //제목
                    .setPriority(NotificationCompat.PRIORITY_MIN) //우선순위 설정(오레오 버전 이하)
                    .setContentText(context.getString(R.string.notification_foreground))
                    .setContentIntent(pendingIntent)
                    .build();

            // The custom layout and intent are set on the built notification, replacing the
            // builder's standard content view.
            notification.contentView = notificationLayout;
            notification.contentIntent = pendingIntent;

            //FLAG_NO_CLEAR = 알림이 지워지지 않도록 설정
            notification.flags |= Notification.FLAG_NO_CLEAR;

            // Puts the bound service in the foreground with this notification under Define's fixed
            // id; ScreenReceiver calls this on screen off.
            mService.startForeground(Define.NOTIFICATION_ID_FOREGROUND_SERVICE, notification);
        }

    }


    /**
     * 포그라운드 알림 제거
     */
    public void stopForegroundNotification() {
        // stopForeground(true) drops the foreground state and removes the notification.
        if (mService != null)
            mService.stopForeground(true);
    }

    /**
     * Fired on each connection with the newly bound service.
     */
    public interface OnServiceInterfaceListener {
        public void onService(TouchSoriService service);
    }

}
