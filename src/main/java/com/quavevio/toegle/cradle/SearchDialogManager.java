package com.quavevio.toegle.cradle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import com.quavevio.toegle.R;

/**
 * Non-activity based search dialog + timer poller.
 * 싱글톤: getInstance()로 접근.
 *
 * 사용 예:
 *  SearchDialogManager.getInstance().start(
 * handler,
 * checkCallback,  // 간격마다 true 확인 (성공)
 * endCallback,    // 타임아웃선언 콜백
 * finCallback,    // 정상종료 콜백
 * 10000,          // 체크 간격 (ms)
 * 60000,          // 타임아웃 (ms) (<=0 이면 무제한)
 * 0,              // 초기 지연 ms (0이면 즉시)
 * true,
 * context,
 * "message"
 * );
 *
 *  // 수동으로 정지+종료로 처리
 *  SearchDialogManager.getInstance().stop(hide);
 */


public class SearchDialogManager {
    /**
     * volatile makes the double-checked locking in getInstance() publish a fully built instance.
     */
    private static volatile SearchDialogManager instance;

    // Polling 관련 필드
    private Handler handler = null;
    private ConditionCallback checkCallback = null;   // 성공
    private ConditionCallback endCallback = null;     // timeout
    private ConditionCallback finishCallback = null;  // 정상 종료
    private long intervalMillis = 0;
    private long timeoutMillis = 0;
    private long elapsedMillis = 0;

    // Dialog 관련
    private Dialog dialog = null;
    private TextView messageView = null;

    private SearchDialogManager() {}

    public static SearchDialogManager getInstance() {
        if (instance == null) {
            synchronized (SearchDialogManager.class) {
                if (instance == null) {
                    instance = new SearchDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 조건 콜백. 종료 콜백에서 true를 반환하면 다이얼로그를 닫음.
     */
    public interface ConditionCallback {
        boolean run();
    }

    /**
     * Runs on the handler's thread, so all three callbacks also run there.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // timeout 체크
            if (timeoutMillis > 0 && elapsedMillis >= timeoutMillis) {
                // Capture the callback first, because stop() below nulls every callback field.
                final ConditionCallback timeoutCallback = endCallback;
                // 폴링 중지 (다이얼로그는 유지)
                stop(false);
                // With no callback the dialog is always dismissed; a callback returning false
                // keeps it open.
                boolean shouldHide = true;
                if (timeoutCallback != null) {
                    shouldHide = timeoutCallback.run();
                }
                if (shouldHide) {
                    dismissDialog();
                }
                return;
            }

            // 조건 체크 (성공)
            if (checkCallback.run()) {
                // Capture the callback first, because stop() below nulls every callback field.
                final ConditionCallback completeCallback = finishCallback;
                // This stops polling but keeps the dialog, so the finish callback decides whether
                // to close it.
                stop(false);
                boolean shouldHide = true;
                if (completeCallback != null) {
                    shouldHide = completeCallback.run();
                }
                if (shouldHide) {
                    dismissDialog();
                }
                return;
            }
            // 다음 폴링 예약
            elapsedMillis += intervalMillis;
            // Elapsed time counts scheduled intervals, not wall time. With interval 10000 and
            // timeout 60000, checks run at 0 through 50000 and the timeout fires on the seventh
            // run, 60000 ms after the first.
            handler.postDelayed(pollRunnable, intervalMillis);
        }
    };

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        messageView = null;

    }

    private void showDialog(Context context, String message) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 검색 레이아웃 세팅
        dialog.setContentView(R.layout.davv_search_layout);
        messageView = (TextView)dialog.findViewById(R.id.title_text_view);
        dialog.setCanceledOnTouchOutside(false);
        // The user cannot dismiss the dialog, so it closes only through stop(true) or a callback
        // returning true.
        dialog.setCancelable(false);

        messageView.setText(message);
        dialog.show();
    }

    public void setMessage(String message) {
        if ( messageView != null)
            messageView.setText(message);
    }

    /**
     * 폴링 시작 for device search
     * interval, timeout, initialDelay 은 ms 단위.
     * initialDelay == 0 이면 즉시 시작.
     * timeout <= 0 이면 타임아웃 없음.
     */

    public void start(Handler handler,
                      ConditionCallback check,
                      ConditionCallback endCallback,
                      ConditionCallback finishCallback,
                      long intervalMillis,
                      long timeoutMillis,
                      long initialDelayMillis,
                      boolean showDialog,
                      Context context,
                      String message) {
        // Without a handler or check callback, nothing starts and the earlier state remains.
        if (handler == null || check == null) return;

        // A poll still scheduled by an earlier start() is dropped, so only one chain runs.
        if (this.handler != null) {
            this.handler.removeCallbacks(pollRunnable);
        }
        this.handler = handler;
        this.checkCallback = check;
        this.endCallback  = endCallback;
        this.finishCallback = finishCallback;
        this.intervalMillis = intervalMillis;
        this.timeoutMillis  = timeoutMillis;

        // Dialog 표시
        if (showDialog) {
            if (this.dialog == null) {
                showDialog(context, message);
            } else {
                // An open dialog is reused, and only its message text changes.
                messageView.setText(message);
            }
        }

        elapsedMillis = 0L;
        if (initialDelayMillis == 0) {
            this.handler.post(pollRunnable);
        } else {
            this.handler.postDelayed(pollRunnable, initialDelayMillis);
        }
    }

    /**
     * 폴링 중지 (필요하면 다이얼로그 캔슬)
     */
    public void stop(boolean cancelDialog) {
        if (handler != null) {
            handler.removeCallbacks(pollRunnable);
        }

        if (cancelDialog) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            // With stop(false), the dialog and messageView stay, so setMessage() still updates the
            // open dialog.
            messageView = null;
        }
        handler = null;
        checkCallback = null;
        endCallback = null;
        finishCallback = null;
        intervalMillis = 0L;
        timeoutMillis = 0L;
    }

}
