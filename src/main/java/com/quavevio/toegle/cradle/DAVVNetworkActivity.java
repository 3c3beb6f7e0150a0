/*
 * Drives a chain of stages that runs when the phone joins a network or the user taps the connect
 * button. The stages are: read the chosen network's security type from the scan, ask for and test
 * its password, find and join the DAVV access point, open a StreamManager connection, send it the
 * network name, password and stored key, then wait for the phone to return to its own network and
 * confirm the accessory answers there. A 500 ms poller watches the phone's current network, and a
 * scan receiver refreshes the results roughly every 8 seconds. Each stage is a SearchDialogManager
 * poll whose callbacks start the next stage. Stages share fields such as selectedSsid,
 * selectedNetworkId, connectInProgress and setupAttempts. The failure handlers show
 * connectDavvLayout again and clear connectInProgress so the chain can be retried.
 */
package com.quavevio.toegle.cradle;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import api.ApiClient;
import io.reactivex.functions.Consumer;
import com.quavevio.toegle.R;
import com.quavevio.toegle.ToegleApplication;
import com.quavevio.toegle.main.ToegleMainActivity;
import preferences.AppPreferences;
import app.ui.BaseActivity;
import app.wifi.StreamManager;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the Wi-Fi network the DAVV accessory should join, verifies the
 * network password and passes the network details to the accessory through its own
 * access point.
 */
public class DAVVNetworkActivity extends BaseActivity {
    /**
     * SSID of the accessory's own access point. Most checks upper-case the SSID they read before
     * comparing with it, so an access point reported as "davv" matches too.
     */
    private final String davvSsid = "DAVV";
    private static final long WIFI_ENABLE_TIMEOUT_MILLIS = 40000L;
    private static final long SECURITY_TIMEOUT_MILLIS = 15000L;  // 15 seconds
    /**
     * Upper limit for scanForDavv's search; scanCondition is polled once a second within it.
     */
    private static final long SCAN_TIMEOUT_MILLIS = 10000L;
    /**
     * Pause between one scan result and the next startScan, which keeps scanResults and scanSsids
     * refreshed while the activity lives.
     */
    private static final long SCAN_RETRY_DELAY_MILLIS = 8000L;
    /**
     * Message codes for ActivityHandler. Background threads and condition callbacks send these so
     * the matching UI method runs on the handler's looper, the main thread's, since the handler is
     * built with the activity.
     */
    private static final int WHAT_SHOW_LIST = 100;
    private static final int WHAT_SHOW_PASSWORD_KEYBOARD = 101;
    private static final int WHAT_CONNECTION_ERROR = 102;
    private static final int WHAT_WAIT_FOR_DAVV = 103;
    private static final int WHAT_CONNECTION_FINISH = 104;
    private static final int WHAT_CONNECTION_FAIL = 105;
    private LinearLayout permissionLayout = null;
    private Button requestPermissionButton = null;
    private ListView wifiList = null;
    private ProgressBar scanProgress = null;
    private LinearLayout scanProgressWrap = null;
    private TextView joinInfoText = null;
    private TextView ssidText = null;
    private ImageView ssidCheck = null;
    private Button selectNetworkButton = null;
    private LinearLayout connectDavvLayout = null;
    private Button connectDavvButton = null;
    /**
     * Tracks whether the network list is open, so the select-network button toggles it.
     */
    private boolean scanListVisible = false;
    /**
     * Network id of the user's chosen network, which revertToSelectedNetwork and the password test
     * re-enable. It is 0 after the poller clears the selection.
     */
    private int selectedNetworkId;
    /**
     * Plain SSID without quotes. The poller compares the current network against it to decide
     * whether a new network needs the connection chain.
     */
    private String selectedSsid = "";
    private String selectedPassword = "";
    /**
     * "WPA", "WEP" or "OPEN" once keyTypeCondition has matched a scan result; empty before then.
     */
    private String keyType = "";
    /**
     * Open password dialog, or null. It is set back to null wherever it is dismissed, so the null
     * checks before dismissing are enough.
     */
    private Dialog passwordDialog = null;
    /**
     * Set by setupDavvNetwork and cleared only in showConnectionError. While it is true, the
     * poller no longer pushes the phone off the DAVV network, which the setup chain itself must
     * join.
     */
    private boolean davvSetupActive = false;
    private int setupNetworkId;
    private final ActivityHandler handler = new ActivityHandler(this);
    private WifiManager wifiManager;
    private boolean permissionsGranted = false;
    /**
     * Every result of the last scan that had at least one named network, including unnamed
     * entries. findScanResult reads it under scanLock.
     */
    private List scanResults = new ArrayList<>();
    /**
     * Named SSIDs of the last scan, or null when none had a name. Shared with scanCondition under
     * scanLock.
     */
    private String[] scanSsids = null;
    /**
     * Password taken from the dialog; set to "" for open networks before verifyPassword runs.
     */
    private String enteredPassword = "";
    /**
     * While true, wifiStatusPoller reposts itself after each run.
     */
    private boolean monitoring = false;
    /**
     * Records registration because unregisterReceiver throws for a receiver that is not
     * registered.
     */
    private boolean receiverRegistered = false;
    /**
     * Blocks a second chain from starting. The poller also reads it, so the phone's hop to DAVV
     * and back during setup does not look like a new network choice.
     */
    private boolean connectInProgress = false;
    /**
     * Runs on the handler every 500 ms while monitoring. It mirrors the current network in the UI,
     * pushes the phone off DAVV outside setup, and starts beginConnection when the phone settles
     * on a new non-DAVV network.
     */
    private Runnable wifiStatusPoller = new Runnable() {
        public void run() {
            if (wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null && wifiInfo.getSSID() != null) {
                    // getSSID wraps the name in double quotes and reports "<unknown ssid>" when
                    // the name is not available. Both cases are normalised or skipped before any
                    // comparison.
                    String currentSsid = wifiInfo.getSSID().replace("\"", "");
                    if (!currentSsid.equals("<unknown ssid>") && !currentSsid.equals("")) {
                        ssidText.setText(currentSsid);
                        ssidCheck.setVisibility(View.VISIBLE);
                        // The phone joined DAVV outside a setup run. The network is disabled and
                        // the phone reconnects elsewhere, and the selection is cleared so the next
                        // network it lands on is treated as new.
                        if (!davvSetupActive && currentSsid.toUpperCase().equals(davvSsid)) {
                            joinInfoText.setText(R.string.accessory_cannot_join_text);
                            Toast.makeText(DAVVNetworkActivity.this, getString(R.string.wifi_dismiss_davv_ap), Toast.LENGTH_LONG).show();

                            try {
                                // disableNetwork can throw when the app may not change that
                                // configuration. The disconnect and reconnect below still run.
                                wifiManager.disableNetwork(wifiInfo.getNetworkId());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            wifiManager.disconnect();
                            wifiManager.reconnect();
                            ssidText.setText("");
                            ssidCheck.setVisibility(View.GONE);
                            selectedSsid = "";
                            selectedNetworkId = 0;
                        } else if (!currentSsid.equals(selectedSsid) && !currentSsid.toUpperCase().equals(davvSsid) && !connectInProgress) {
                            selectedSsid = wifiInfo.getSSID().replace("\"", "");
                            selectedNetworkId = wifiInfo.getNetworkId();
                            joinInfoText.setText(String.format(getString(R.string.accessory_join_text), selectedSsid));
                            beginConnection();
                        }
                    }
                }
            } else {
                // With Wi-Fi off, the selection, list and connect button are cleared and any
                // StreamManager session is stopped, since none of the stages can proceed.
                ssidText.setText("");
                ssidCheck.setVisibility(View.GONE);
                joinInfoText.setText(R.string.wifi_is_off);
                selectedSsid = "";
                selectedNetworkId = 0;
                hideScanList();
                connectDavvLayout.setVisibility(View.GONE);
                stopStreamManager();
            }

            // Reposting only while monitoring lets stopMonitoring end the loop by clearing the
            // flag and removing the pending post.
            if (monitoring)
                handler.postDelayed(this, 500);
        }
    };

    /**
     * Background probe for internet access. isOnline starts it, joins it, then reads reachable.
     */
    private static class ConnectivityChecker
            extends Thread {
        private String url;
        private boolean reachable;

        public ConnectivityChecker(final String url) {
            this.url = url;
        }

        public boolean isReachable() {
            return this.reachable;
        }

        public void run() {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("User-Agent", "Android");
                // Only the connect step is capped at 2 s; the response wait has no limit set here.
                connection.setConnectTimeout(2000);
                connection.connect();
                // Only an HTTP 204 counts as online. A 200 page or any exception, such as a
                // timeout or an unknown host, leaves reachable false.
                this.reachable = connection.getResponseCode() == 204;
            } catch (Exception ex) {
                ex.printStackTrace();
                this.reachable = false;
            }
            // Runs after both the success and the exception paths, so the connection is released
            // either way.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep a finished
     * activity reachable. Messages that arrive after it is collected are dropped.
     */
    private static class ActivityHandler
            extends Handler {
        private final WeakReference activityRef;

        public ActivityHandler(DAVVNetworkActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DAVVNetworkActivity activity = (DAVVNetworkActivity) this.activityRef.get();
            if (activity == null)
                return;
            if (msg.what == WHAT_SHOW_LIST) {
                activity.updateScanList(msg);
            } else if (msg.what == WHAT_SHOW_PASSWORD_KEYBOARD) {
                activity.showKeyboard(msg);
            } else if (msg.what == WHAT_CONNECTION_ERROR) {
                activity.showConnectionError();
            } else if (msg.what == WHAT_WAIT_FOR_DAVV) {
                activity.startWaitForDavv();
            } else if (msg.what == WHAT_CONNECTION_FINISH) {
                activity.showJoinedDialog();
            } else if (msg.what == WHAT_CONNECTION_FAIL) {
                activity.showStationFailDialog();
            }
        }
    }

    /**
     * Posted once from onCreate; scanReceiver reposts it after each result. scanProgress stays
     * visible until the next SCAN_RESULTS_AVAILABLE_ACTION hides it.
     */
    private Runnable startScanRunnable = new Runnable() {
        public void run() {
            scanProgress.setVisibility(View.VISIBLE);
            wifiManager.startScan();
        }
    };
    /**
     * Copies the scanSsids reference under the lock, then scans the copy. It is true as soon as
     * any SSID equals DAVV ignoring case, and false while no scan has named anything.
     */
    private SearchDialogManager.ConditionCallback scanCondition = new SearchDialogManager.ConditionCallback() {
        public boolean run() {
            String[] ssids;
            synchronized (scanLock) {
                ssids = scanSsids;
            }
            if (ssids != null) {
                for (String ssid : ssids) {
                    if (ssid.toUpperCase().equals(davvSsid)) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
    };
    /**
     * Runs when DAVV is not seen in time. It shows the reset instructions and re-enables the
     * connect button.
     */
    private SearchDialogManager.ConditionCallback scanTimeoutCallback = new SearchDialogManager.ConditionCallback() {
        public boolean run() {
            Dialog resetDialog = new Dialog(DAVVNetworkActivity.this);
            resetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            resetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            resetDialog.setContentView(R.layout.common_info_dlg);

            ((TextView) resetDialog.findViewById(R.id.common_dlg_title)).setText(getString(R.string.davv_reset_text));

            resetDialog.findViewById(R.id.common_dlg_btn_ok).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    resetDialog.dismiss();
                }
            });
            resetDialog.show();

            connectDavvLayout.setVisibility(View.VISIBLE);
            connectInProgress = false;
            return true;
        }
    };
    /**
     * Starts a fresh run of DAVV join attempts. Resetting setupAttempts to 0 makes the first
     * setupDavvNetwork count as attempt 1. It returns false when the wait-for-DAVV stage was
     * queued and true when configuring DAVV failed.
     */
    private SearchDialogManager.ConditionCallback retrySetupCallback = new SearchDialogManager.ConditionCallback() {
        public boolean run() {
            setupAttempts = 0;
            return !setupDavvNetwork();
        }
    };
    /**
     * Set only by serviceConnection, so it stays null when bindSocketService found the service
     * already running.
     */
    private SocketSerivce socketService = null;
    private boolean serviceBound = false;

    /**
     * Runs on the main thread. A first pass counts named results to size scanSsids, and a second
     * pass fills it while copying every result into scanResults. For example, 5 results with one
     * empty SSID give 4 names and 5 stored results. When no result has a name, scanResults stays
     * empty.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                scanProgress.setVisibility(View.GONE);
                List<ScanResult> list = wifiManager.getScanResults();
                int count = 0;
                for (ScanResult result : list) {
                    if (result.SSID != null && !result.SSID.equals("")) {
                        ++count;
                    }
                }
                synchronized (scanLock) {
                    scanResults.clear();
                    if (count > 0) {
                        scanSsids = new String[count];
                        int index = 0;
                        for (ScanResult result : list) {
                            if (result.SSID != null && !result.SSID.equals("")) {
                                scanSsids[index++] = result.SSID;
                            }
                            scanResults.add(result);
                        }
                    } else {
                        scanSsids = null;
                    }
                }
                // The list update goes through the handler, so it runs after this receiver
                // returns.
                Message message = handler.obtainMessage(WHAT_SHOW_LIST);
                message.obj = scanSsids;
                handler.sendMessage(message);
                // Queues the next scan even when this one found nothing, so scanning continues
                // until onDestroy removes the runnable.
                handler.postDelayed(startScanRunnable, SCAN_RETRY_DELAY_MILLIS);
            }
        }
    };
    /**
     * Request code for the location settings screen, matched in onActivityResult.
     */
    private final int locationRequestCode = 1;
    /**
     * Guards scanResults and scanSsids, which the receiver replaces and the stage callbacks read.
     */
    private Object scanLock = new Object();

    /**
     * Returns 0 when the SSID is not in the last scan, 1 below 3000 MHz, and 2 otherwise. For
     * example, a 2437 MHz channel gives 1 and a 5180 MHz channel gives 2.
     */
    private int checkFrequency(String ssid) {
        ScanResult result = findScanResult(ssid);
        if (result != null) {
            if (result.frequency < 3000) {
                return 1;
            }
            return 2;
        }
        return 0;
    }

    /**
     * Shows the alert only when both texts are given. The reset of the connect button,
     * connectInProgress and the password dialog always runs, so verifyFailCallback passes nulls
     * just to reset.
     */
    private void showErrorAlert(String title, String message) {
        if (title != null && message != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setCancelable(false);
            alertDialog.setIcon(getDrawable(R.drawable.ic_network_check_black_36dp));
            alertDialog.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.create().show();
        }
        connectDavvLayout.setVisibility(View.VISIBLE);
        connectInProgress = false;
        if (passwordDialog != null) {
            passwordDialog.dismiss();
            passwordDialog = null;
        }
    }

    /**
     * elapsedMillis is reset so waitForDavvCondition starts re-enabling DAVV from its second poll.
     * From attempt 2 on, the label gets the count appended, as in the wait text followed by "
     * (2)".
     */
    private void waitForDavv() {
        elapsedMillis = 0;
        SearchDialogManager.getInstance().start(handler, waitForDavvCondition, waitForDavvTimeoutCallback, socketConnectCallback, 1000L, 15000L, 0L, true, this, setupAttempts == 1 ? getString(R.string.wait_for_davv) : (getString(R.string.wait_for_davv) + " (" + setupAttempts + ")"));
    }

    /**
     * Milliseconds counted by waitForDavvCondition, 1000 per poll.
     */
    private long elapsedMillis = 0;

    private final long connectTimeoutMillis = 15000;
    private final long retryDelayMillis = 5000L;
    /**
     * DAVV join attempts in the current run. retrySetupCallback zeroes it and setupDavvNetwork
     * increments it. With maxSetupAttempts 3, the socket and transmit retry callbacks retry after
     * attempts 1 and 2 and give up after attempt 3.
     */
    private int setupAttempts = 0;
    private final long waitTimeoutMillis = 15000L;
    private final long socketTimeoutMillis = 70000L;

    /**
     * Steps of setupStepCondition in order. A failed IP fetch or ping goes back to stepReceiveIp.
     */
    private final int stepIdle = 0;
    private final int stepWaitWifi = 1;
    private final int stepReceiveIp = 2;
    private final int stepWaitIpResult = 3;
    private final int stepBindSocket = 4;
    private final int stepWaitBind = 5;
    private final int stepPingStart = 6;
    private final int stepWaitPing = 7;

    /**
     * Current step of setupStepCondition, set to stepWaitWifi by startSetupStep.
     */
    private int setupStep = stepIdle;
    /**
     * Initial delay passed by startSetupStep(true), giving the accessory time to join the user's
     * network before polling starts.
     */
    private final long wifiStationWaitMillis = 6000L;
    /**
     * Caps both the DAVV join attempts and the IP-fetch and ping rounds in setupStepCondition.
     */
    private final int maxSetupAttempts = 3;
    /**
     * Counts stepReceiveIp entries since startSetupStep. It drives the retry label and the limit
     * of maxSetupAttempts rounds.
     */
    private int ipRetryCount = 0;
    /**
     * Written by the IP thread or its result callbacks and read by the stepWaitIpResult poll;
     * ipFound is only meaningful once this is true.
     */
    private boolean ipTaskFinished = false;
    /**
     * Set by the ping thread only when the reachability call returns.
     */
    private boolean pingDone = false;
    private boolean ipFound = false;
    private boolean pingReachable = false;
    private boolean waitingForStation = false;
    private long stepElapsedMillis = 0;

    /**
     * Polled every second. From the second poll on, with elapsedMillis at 2000 or more, it asks
     * the system to connect to the stored DAVV configuration on each poll. It is true once the
     * phone reports DAVV as its network.
     */
    private SearchDialogManager.ConditionCallback waitForDavvCondition = new SearchDialogManager.ConditionCallback() {
        public boolean run() {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            elapsedMillis += 1000L;
            if (elapsedMillis >= 2000L) {
                for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
                    if (config.SSID.replace("\"", "").equals(davvSsid)) {
                        wifiManager.enableNetwork(config.networkId, true);
                        break;
                    }
                }
            }
            if (wifiInfo != null && wifiInfo.getSSID().toUpperCase().replace("\"", "").equals(davvSsid)) {
                return true;
            }
            return false;
        }
    };
    /**
     * Gives up after the wait limit. It drops any stream session, returns the phone to the user's
     * network and re-enables the connect button.
     */
    private SearchDialogManager.ConditionCallback waitForDavvTimeoutCallback = new SearchDialogManager.ConditionCallback() {
        public boolean run() {
            stopStreamManager();
            revertToSelectedNetwork();
            connectDavvLayout.setVisibility(View.VISIBLE);
            connectInProgress = false;
            Toast.makeText(DAVVNetworkActivity.this, getString(R.string.error_davv_connection), Toast.LENGTH_LONG).show();
            return true;
        }
    };
    /**
     * Once on DAVV, it starts StreamManager and opens a 5 s stage, polled every 100 ms, that waits
     * for its connection. It returns false because that stage continues the chain.
     */
    private SearchDialogManager.ConditionCallback socketConnectCallback = new SearchDialogManager.ConditionCallback() {
        public boolean run() {
            StreamManager.getInstance().start((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
            SearchDialogManager.getInstance().start(handler, socketConnectedCondition, socketRetryCallback, transmitInfoCallback, 100L, 5000L, 0L, true, DAVVNetworkActivity.this, getString(R.string.try_to_conn_socket));
            return false;
        }
    };
    private SearchDialogManager.ConditionCallback socketConnectedCondition = new SearchDialogManager.ConditionCallback() {
        public boolean run() {
            return StreamManager.getInstance().isConnected();
        }
    };
    /**
     * The socket never connected. The phone retries the whole DAVV join while attempts remain;
     * otherwise it reverts to the user's network and reports the failure.
     */
    private SearchDialogManager.ConditionCallback socketRetryCallback = new SearchDialogManager.ConditionCallback() {
        public boolean run() {
            stopStreamManager();
            if (setupAttempts < maxSetupAttempts) {
                setupDavvNetwork();
            } else {
                revertToSelectedNetwork();
                connectDavvLayout.setVisibility(View.VISIBLE);
                connectInProgress = false;
                Toast.makeText(DAVVNetworkActivity.this, getString(R.string.fail_conn_socket), Toast.LENGTH_LONG).show();
            }
            return true;
        }
    };
    /**
     * Hands the network name, the tested password and the stored key, or "" when none is stored,
     * to StreamManager. It then polls every 100 ms for up to 15 s for StreamManager to report idle
     * again.
     */
    private SearchDialogManager.ConditionCallback transmitInfoCallback = new SearchDialogManager.ConditionCallback() {
        public boolean run() {
            AppPreferences preferences = AppPreferences.INSTANCE;
            String key = preferences.getKey() != null ? preferences.getKey() : "";
            StreamManager.getInstance().configure(selectedSsid, selectedPassword, key);
            SearchDialogManager.getInstance().start(handler, transmitIdleCondition, transmitRetryCallback, transmitResultCallback, 100L, 15000L, 0L, true, DAVVNetworkActivity.this, getString(R.string.transmit_ap_info));
            return false;
        }
    };
    private SearchDialogManager.ConditionCallback transmitIdleCondition = new SearchDialogManager.ConditionCallback() {
        public boolean run() {
            return StreamManager.getInstance().isIdle();
        }
    };
    /**
     * The transmit did not settle in time. The failure is handled like the socket retry, sharing
     * the same setupAttempts budget.
     */
    private SearchDialogManager.ConditionCallback transmitRetryCallback = new SearchDialogManager.ConditionCallback() {
        public boolean run() {
            stopStreamManager();
            if (setupAttempts < maxSetupAttempts) {
                setupDavvNetwork();
            } else {
                revertToSelectedNetwork();
                connectDavvLayout.setVisibility(View.VISIBLE);
                connectInProgress = false;
                Toast.makeText(DAVVNetworkActivity.this, getString(R.string.fail_transmit_ap_info), Toast.LENGTH_LONG).show();
            }
            return true;
        }
    };
    /**
     * The phone leaves DAVV before the error check, so it heads back to the user's network in both
     * outcomes. On success, startSetupStep(true) waits for the accessory to appear there.
     */
    private SearchDialogManager.ConditionCallback transmitResultCallback = new SearchDialogManager.ConditionCallback() {
        public boolean run() {
            stopStreamManager();
            revertToSelectedNetwork();
            if (StreamManager.getInstance().hasError()) {
                connectDavvLayout.setVisibility(View.VISIBLE);
                connectInProgress = false;
                Toast.makeText(DAVVNetworkActivity.this, getString(R.string.fail_transmit_ap_info), Toast.LENGTH_LONG).show();
            } else {
                startSetupStep(true);
                return false;
            }
            return true;
        }
    };

    /**
     * Reached through WHAT_WAIT_FOR_DAVV, so setupDavvNetwork can queue the next stage without
     * starting it inside a running callback.
     */
    private void startWaitForDavv() {
        waitForDavv();
    }

    /**
     * Non-cancelable confirmation naming the user's network. It closes itself after 2 s and opens
     * the main screen.
     */
    private void showJoinedDialog() {
        final Dialog joinedDialog = new Dialog(this);
        joinedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        joinedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        joinedDialog.setContentView(R.layout.davv_joined);
        joinedDialog.setCancelable(false);
        joinedDialog.setCanceledOnTouchOutside(false);

        ((TextView) joinedDialog.findViewById(R.id.joined_welecome_text))
                .setText(String.format(getString(R.string.joined_davv_text), selectedSsid));
        joinedDialog.show();
        // The delayed runnable is wrapped in try/catch because the dialog's window may be gone by
        // the time it runs.
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    joinedDialog.dismiss();
                    openMainActivity();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 2000L);
    }

    /**
     * End point for every setupStepCondition failure and for its 70 s timeout. It re-enables the
     * connect button for another try.
     */
    private void showStationFailDialog() {
        final Dialog failDialog = new Dialog(this);
        failDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        failDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        failDialog.setContentView(R.layout.common_info_dlg);
        failDialog.setCancelable(false);
        failDialog.setCanceledOnTouchOutside(false);

        ((TextView) failDialog.findViewById(R.id.common_dlg_title))
                .setText(getString(R.string.failed_check_station));

        ((TextView) failDialog.findViewById(R.id.common_dlg_title)).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        failDialog.findViewById(R.id.common_dlg_btn_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                failDialog.dismiss();
            }
        });
        failDialog.show();

        connectDavvLayout.setVisibility(View.VISIBLE);
        connectInProgress = false;
    }

    /**
     * Runs when DAVV could not be configured. It also clears davvSetupActive so the poller pushes
     * the phone off DAVV again.
     */
    private void showConnectionError() {
        Toast.makeText(this, getString(R.string.error_davv_connection), Toast.LENGTH_LONG).show();
        connectDavvLayout.setVisibility(View.VISIBLE);
        davvSetupActive = false;
        connectInProgress = false;
        revertToSelectedNetwork();
    }

    /**
     * The view to focus arrives in message.obj, posted 100 ms after the dialog shows.
     */
    private void showKeyboard(Message message) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput((View) message.obj, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * A null array clears the list; otherwise the adapter wraps the SSIDs of the latest scan.
     */
    private void updateScanList(Message message) {
        String[] ssids = (String[]) message.obj;
        if (ssids != null) {
            ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, ssids);
            wifiList.setAdapter(adapter);
        } else {
            wifiList.setAdapter(null);
        }
    }

    /**
     * Called after a successful test. The password, or "" for open networks, is saved under the
     * SSID in the "net" preferences so showPasswordDialog can prefill it next time, and the DAVV
     * scan starts.
     */
    private void applyEnteredPassword() {
        if (enteredPassword == null) {
            Toast.makeText(this, getString(R.string.wifi_pw_incorrect), Toast.LENGTH_LONG).show();
        } else if (enteredPassword.equals("")) {
            Toast.makeText(this, getString(R.string.wifi_key_type_open), Toast.LENGTH_LONG).show();
            selectedPassword = "";
            if (passwordDialog != null) {
                passwordDialog.dismiss();
                passwordDialog = null;
            }
            try {
                SharedPreferences.Editor editor = getSharedPreferences("net", Context.MODE_PRIVATE).edit();
                editor.putString(selectedSsid, selectedPassword);
                editor.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            scanForDavv();
        } else {
            selectedPassword = enteredPassword;
            if (passwordDialog != null) {
                passwordDialog.dismiss();
                passwordDialog = null;
            }
            try {
                SharedPreferences.Editor editor = getSharedPreferences("net", Context.MODE_PRIVATE).edit();
                editor.putString(selectedSsid, selectedPassword);
                editor.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            scanForDavv();
        }
    }

    /**
     * Disconnecting and removing the DAVV entry first stops the system from rejoining DAVV.
     * Enabling with disableOthers true then points the phone at the user's network.
     */
    private void revertToSelectedNetwork() {
        wifiManager.disconnect();
        removeNetworkBySsid(davvSsid);
        wifiManager.enableNetwork(selectedNetworkId, true);
    }

    /**
     * Unregistering first keeps repeated calls from registering the receiver twice.
     */
    private void registerScanReceiver() {
        unregisterScanReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(scanReceiver, filter);
        receiverRegistered = true;
    }

    /**
     * Stored SSIDs carry quotes, so the target is quoted and both sides are upper-cased. Only the
     * first match is removed, and failures are logged and ignored.
     */
    private void removeNetworkBySsid(String ssid) {
        try {
            WifiConfiguration config = null;
            List<WifiConfiguration> wifiList = wifiManager.getConfiguredNetworks();
            if (wifiList != null) {
                for (WifiConfiguration wifiConfiguration : wifiList) {
                    if (wifiConfiguration.SSID.toUpperCase().equals("\"" + ssid.toUpperCase() + "\"")) {
                        config = wifiConfiguration;
                        break;
                    }
                }
            }

            if (config != null) {
                wifiManager.removeNetwork(config.networkId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void unregisterScanReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(scanReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Location permissions are included because scan results and the current SSID depend on them.
     */
    private void requestPermissions() {
        requestMissingPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE});
    }

    /**
     * Asks only for permissions not yet granted. When none are missing, it marks them granted
     * without showing a prompt.
     */
    private void requestMissingPermissions(String[] requiredPermissions) {
        List<String> missingPermissions = new ArrayList<>();
        for (String permission : requiredPermissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (missingPermissions.size() > 0) {
            // Request code 256 is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[0]), 256);
        } else {
            permissionsGranted = true;
        }
    }

    /**
     * The Confirm button opens the system location settings; Cancel only shows a reminder.
     */
    private void showLocationDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Turn Location Service On");
        alertDialog.setMessage("Use of Location Service is Required!!!");
        alertDialog.setCancelable(false);
        alertDialog.setIcon(getDrawable(R.drawable.ic_location_on_black_36dp));
        alertDialog.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // onActivityResult rechecks the location setting for this request code.
                startActivityForResult(intent, locationRequestCode);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(DAVVNetworkActivity.this, getString(R.string.check_location_service), Toast.LENGTH_LONG).show();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Polls every second for up to SCAN_TIMEOUT_MILLIS for DAVV in the scan. When it is found,
     * retrySetupCallback starts the join.
     */
    private void scanForDavv() {
        connectInProgress = true;
        SearchDialogManager.getInstance().start(handler, scanCondition, scanTimeoutCallback, retrySetupCallback, 1000L, SCAN_TIMEOUT_MILLIS, 0L, true, this, String.format(getString(R.string.scanning_davv_text), davvSsid));
    }

    /**
     * One DAVV join attempt. It configures and connects to DAVV, then reports through the handler:
     * WHAT_CONNECTION_ERROR when no network id came back, WHAT_WAIT_FOR_DAVV otherwise. The return
     * value tells retrySetupCallback which one happened.
     */
    private boolean setupDavvNetwork() {
        ++setupAttempts;
        Log.e("DAVVNetworkActivity", "setupDAVV " + setupAttempts);
        davvSetupActive = true;
        // With removeIfExists false, an existing DAVV entry is reused and reconnected, so the
        // result here is a network id or -1, never -2.
        setupNetworkId = configureNetwork(davvSsid, "WPA", "00000000", true, false);
        if (setupNetworkId == -1) {
            handler.sendEmptyMessage(WHAT_CONNECTION_ERROR);
            return false;
        }
        handler.sendEmptyMessage(WHAT_WAIT_FOR_DAVV);
        return true;
    }

    /**
     * A running service counts as bound without a binding. Otherwise serviceBound turns true only
     * when serviceConnection is called, which stepWaitBind polls for.
     */
    private void bindSocketService() {
        if (!serviceBound) {
            if (isSocketServiceRunning()) {
                serviceBound = true;
            } else {
                bindService(new Intent(this, SocketSerivce.class), serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    private void unbindSocketService() {
        // Only a binding made here is released; a service already running counts as bound
        // without one (socketService stays null), and unbinding that would throw.
        if (socketService != null) {
            unbindService(serviceConnection);
            socketService = null;
            serviceBound = false;
        }
    }

    /**
     * Looks for the service class in the running-services list, with Integer.MAX_VALUE as the list
     * size limit.
     */
    public boolean isSocketServiceRunning() {
        for (ActivityManager.RunningServiceInfo service : ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (SocketSerivce.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps socketService and serviceBound in step with the binding. stepWaitBind waits on
     * serviceBound.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            socketService = ((SocketSerivce.LocalBinder) binder).getService();
            serviceBound = true;
            Log.d("DAVVNetworkActivity", "SocketService Bind");
        }

        public void onServiceDisconnected(ComponentName className) {
            socketService = null;
            serviceBound = false;
            Log.e("DAVVNetworkActivity", "SocketService Unbind");
        }
    };

    private void showScanList() {
        wifiList.setVisibility(View.VISIBLE);
        scanProgressWrap.setVisibility(View.VISIBLE);
        scanListVisible = true;
    }

    private void hideScanList() {
        wifiList.setVisibility(View.INVISIBLE);
        scanProgressWrap.setVisibility(View.INVISIBLE);
        scanListVisible = false;
    }

    private final View.OnClickListener permissionClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            requestPermissions();
        }
    };

    /**
     * The list opens only while Wi-Fi is on; closing it needs no check.
     */
    private final View.OnClickListener networkListClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (!scanListVisible) {
                if (!wifiManager.isWifiEnabled()) {
                    return;
                }
                showScanList();
            } else {
                hideScanList();
            }
        }
    };

    /**
     * Blocks the calling thread until the probe thread ends, so it is called from the IP-fetch
     * worker thread rather than the main thread.
     */
    public static boolean isOnline() {
        // The address is the "servers" setting internet_check_url.
        ConnectivityChecker checker = new ConnectivityChecker(ToegleApplication.Companion.getApp()
                .getSharedPreferences("servers", Context.MODE_PRIVATE)
                .getString("internet_check_url", "http://clients3.google.com/generate_204"));
        // join waits for run to finish, so isReachable then reads the final result.
        checker.start();
        try {
            checker.join();
            return checker.isReachable();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP, together with finish, keeps this setup screen from staying behind
     * the main activity.
     */
    private void openMainActivity() {
        Intent intent = new Intent(this, ToegleMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
        finish();
    }

    /**
     * Stops first so only one poller run stays queued, even if this is called twice.
     */
    private void startMonitoring() {
        stopMonitoring();
        monitoring = true;
        handler.post(wifiStatusPoller);
    }

    /**
     * Called on every exit path of the transmit stages and when Wi-Fi turns off, so no
     * StreamManager session outlives a stage.
     */
    private void stopStreamManager() {
        StreamManager.getInstance().stop((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    private void stopMonitoring() {
        monitoring = false;
        handler.removeCallbacks(wifiStatusPoller);
    }

    /**
     * Runs from onResume. If Wi-Fi is off, it requests it on and polls the Wi-Fi state every
     * second for up to 40 s. No follow-up stage is passed, so success just closes the poll.
     */
    private void enableWifiIfNeeded() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
            SearchDialogManager.getInstance().start(handler, wifiEnabledCondition, wifiEnableFailCallback, null, 1000L, WIFI_ENABLE_TIMEOUT_MILLIS, 0L, true, this, getString(R.string.turn_on_wifi));
        }
    }

    private final View.OnClickListener connectDavvClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            beginConnection();
        }
    };
    private SearchDialogManager.ConditionCallback wifiEnableFailCallback = new SearchDialogManager.ConditionCallback() {
        public boolean run() {
            Toast.makeText(DAVVNetworkActivity.this, getString(R.string.wifi_enabling_error), Toast.LENGTH_LONG).show();
            return true;
        }
    };
    private SearchDialogManager.ConditionCallback wifiEnabledCondition = new SearchDialogManager.ConditionCallback() {
        public boolean run() {
            return wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
        }
    };
    /**
     * Named states and key types not read elsewhere here. verifyCallback uses the literal values 0
     * to 2 for verifyState.
     */
    private final int stateIdle = 0;
    private final int stateScanning = 1;
    private final int stateConnecting = 2;
    private final int keyNone = 0;
    private final int keyWep = 1;
    private final int keyWpa = 2;
    /**
     * Time verifyCallback's state 2 waits for the test network to show a join, counted in
     * pollIntervalMillis steps.
     */
    private final long authTimeoutMillis = 10000L;
    /**
     * Overall limit for the password test; verifyFailCallback runs when it passes.
     */
    private final long verifyTimeoutMillis = 16000L;
    private final long pollIntervalMillis = 500L;

    /**
     * verifyCallback state: 0 checks the band, 1 adds a test network with the entered password,
     * and 2 waits for that network to join.
     */
    private int verifyState = 0;
    private long authElapsedMillis = 0L;
    /**
     * Id of the test network from configureNetwork: -1 when none, -2 when the platform would not
     * add it.
     */
    private int savedNetworkId = -1;
    /**
     * Cleared by every failing branch of verifyCallback so verifyDoneCallback does not go on to
     * the DAVV scan.
     */
    private boolean verifySuccess = true;
    private String configSnapshot = "";

    /**
     * Polled every 500 ms. It returns false to keep polling and true to finish, with verifySuccess
     * telling verifyDoneCallback whether to continue. Each state change takes effect on the next
     * poll.
     */
    private SearchDialogManager.ConditionCallback verifyCallback = new SearchDialogManager.ConditionCallback() {
        public boolean run() {
            if (verifyState == 0) {
                int frequencyCheck = checkFrequency(selectedSsid);
                // The band comes from the scan entry; until the SSID appears in scanResults the
                // result is 0 and state 0 repeats.
                if (frequencyCheck == 2) {
                    showErrorAlert("Frequency Support Fail!!!", "DAVV can't support 5GHz WiFi Network, Please select 2.4GHz WiFi");
                    verifySuccess = false;
                    return true;
                } else {
                    if (frequencyCheck == 1) {
                        // Open and WEP networks, and an empty password, skip the join test and
                        // count as verified.
                        if (enteredPassword.equals("") || keyType.equals("WEP")) {
                            return true;
                        }
                        verifyState = 1;
                    }
                }
            } else if (verifyState == 1) {
                // A null snapshot makes the first config seen in state 2 the baseline that is
                // logged next to each later config.
                configSnapshot = null;
                // removeIfExists true builds a fresh test entry with the entered password, even
                // when the network is already stored.
                savedNetworkId = configureNetwork(selectedSsid, keyType, enteredPassword, true, true);
                if (savedNetworkId == -1) {
                    wifiManager.enableNetwork(selectedNetworkId, true);
                    showErrorAlert("Authentication Fail!!!", "Authentication Fail, Try another Password");
                    verifySuccess = false;
                    return true;
                } else if (savedNetworkId == -2) {
                    Log.e("DAVVNetworkActivity", "Password verfication is not supported");
                    return true;
                }
                verifyState = 2;
                authElapsedMillis = 0L;
            } else if (verifyState == 2) {
                boolean finished = true;
                // authElapsedMillis is checked before it is increased, so the timeout hits on the
                // 21st state-2 poll: 20 × 500 ms = 10000.
                if (authElapsedMillis >= authTimeoutMillis) {
                    wifiManager.removeNetwork(savedNetworkId);
                    wifiManager.enableNetwork(selectedNetworkId, true);
                    showErrorAlert("Authentication Fail!!!", "Authentication Fail, Try another Password");
                    verifySuccess = false;
                } else {
                    WifiConfiguration config = null;
                    List<WifiConfiguration> wifiList = wifiManager.getConfiguredNetworks();
                    if (wifiList != null) {
                        for (WifiConfiguration wifiConfiguration : wifiList) {
                            if (wifiConfiguration.networkId == savedNetworkId) {
                                config = wifiConfiguration;
                                break;
                            }
                        }
                        if (config != null) {
                            if (configSnapshot == null) {
                                configSnapshot = config.toString();
                            }
                            Log.e("DAVVNetworkActivity", configSnapshot);
                            Log.d("DAVVNetworkActivity", config.toString());
                        }
                        // Either sign is taken as a successful join: a BSSID or "hasEverConnected:
                        // true" in the config text. A failed authentication also changes the text,
                        // so a change alone is no sign. The test network is then removed and the
                        // user's network re-enabled.
                        if (config != null && (config.BSSID != null || config.toString().contains("hasEverConnected: true"))) {
                            wifiManager.disconnect();
                            wifiManager.removeNetwork(savedNetworkId);
                            wifiManager.enableNetwork(selectedNetworkId, true);
                        } else {
                            finished = false;
                        }
                    } else {
                        finished = false;
                    }
                }

                // Counted even on the timeout branch; finished is still true there, so the poll
                // ends.
                authElapsedMillis += pollIntervalMillis;
                return finished;
            }
            // States 0 and 1 only prepare the next poll and never end it here.
            return false;
        }
    };
    /**
     * The whole test ran out of time. Any test network is removed and showErrorAlert(null, null)
     * resets the UI without an alert.
     */
    private SearchDialogManager.ConditionCallback verifyFailCallback = new SearchDialogManager.ConditionCallback() {
        public boolean run() {
            if (savedNetworkId != -1) {
                wifiManager.removeNetwork(savedNetworkId);
            }
            showErrorAlert(null, null);
            Toast.makeText(DAVVNetworkActivity.this, getString(R.string.failed_verify_wifi), Toast.LENGTH_LONG).show();
            return true;
        }
    };
    /**
     * Returns false after applyEnteredPassword has started the DAVV scan, and true when a failed
     * test ends the chain here.
     */
    private SearchDialogManager.ConditionCallback verifyDoneCallback = new SearchDialogManager.ConditionCallback() {
        public boolean run() {
            if (verifySuccess) {
                applyEnteredPassword();
                return false;
            } else {
                return true;
            }
        }
    };
    /**
     * Capabilities are checked for WPA first, then WEP. For example, "[WPA2-PSK-CCMP][ESS]" gives
     * "WPA" and "[ESS]" gives "OPEN".
     */
    private SearchDialogManager.ConditionCallback keyTypeCondition = new SearchDialogManager.ConditionCallback() {
        public boolean run() {
            ScanResult scanResult = findScanResult(selectedSsid);
            if (scanResult != null) {
                if (scanResult.capabilities.toUpperCase().contains("WPA")) {
                    keyType = "WPA";
                } else if (scanResult.capabilities.toUpperCase().contains("WEP")) {
                    keyType = "WEP";
                } else {
                    keyType = "OPEN";
                }
                Log.e("DAVVNetworkActivity", "Current Key Type " + keyType);
                return true;
            }
            // The network is not in the latest scan yet, so the poll waits for a later scan within
            // its 15 s limit.
            return false;
        }
    };
    private SearchDialogManager.ConditionCallback keyTypeFailCallback = new SearchDialogManager.ConditionCallback() {
        public boolean run() {
            Toast.makeText(DAVVNetworkActivity.this, getString(R.string.failed_check_key_type), Toast.LENGTH_LONG).show();
            connectDavvLayout.setVisibility(View.VISIBLE);
            connectInProgress = false;
            return true;
        }
    };
    /**
     * Runs once the key type is known and opens the password dialog, which continues the chain
     * from its buttons.
     */
    private SearchDialogManager.ConditionCallback passwordDialogCallback = new SearchDialogManager.ConditionCallback() {
        public boolean run() {
            showPasswordDialog();
            return true;
        }
    };

    /**
     * Location services must be on before anything starts. When they are off, the connect button
     * is shown again so the user can retry after enabling them.
     */
    private void beginConnection() {
        if (!isLocationEnabled()) {
            showLocationDialog();
            connectDavvLayout.setVisibility(View.VISIBLE);
            connectInProgress = false;
        } else if (!connectInProgress) {
            connectInProgress = true;
            startKeyTypeCheck();
        }
    }

    /**
     * Compares SSIDs upper-cased with quotes stripped, so "home" matches "\"HOME\"". Returns the
     * first match, or null for an empty list.
     */
    private ScanResult findScanResult(String ssid) {
        synchronized (scanLock) {
            if (scanResults.size() == 0)
                return null;
            for (int i = 0; i < scanResults.size(); i++) {
                ScanResult result = (ScanResult) scanResults.get(i);
                if (result.SSID.toUpperCase().replace("\"", "").equals(ssid.toUpperCase().replace
                        ("\"", ""))) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Polls every 500 ms for up to 15 s for the SSID to show up in a scan.
     */
    private void startKeyTypeCheck() {
        SearchDialogManager.getInstance().start(handler, keyTypeCondition, keyTypeFailCallback,
                passwordDialogCallback, 500L, 15000L, 0L, true, this, getString(R.string.checking_key_type));
    }

    /**
     * Requires both the GPS and the network provider. A provider that throws counts as off.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;
        boolean networkEnabled = false;

        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (gpsEnabled && networkEnabled) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the network id on success, -1 for a failed check, add or exception, and -2 when a
     * stored entry existed but the new one could not be added. When an entry exists and
     * removeIfExists is false, it only reconnects to that entry.
     */
    private int configureNetwork(String ssid, String auth, String password, boolean requestConnect, boolean removeIfExists) {
        try {
            WifiConfiguration config = null;
            List<WifiConfiguration> wifiList = wifiManager.getConfiguredNetworks();
            if (wifiList != null) {
                for (WifiConfiguration wifiConfiguration : wifiList) {
                    if (wifiConfiguration.SSID.toUpperCase().equals("\"" + ssid.toUpperCase() + "\"")) {
                        config = wifiConfiguration;
                        break;
                    }
                }
            }

            // A new entry is built when none exists or the caller wants a fresh one.
            if (config == null || removeIfExists) {
                int count = 1;
                if (auth.toUpperCase().contains("WEP")) {
                    // Short keys fail before any disconnect: WEP needs 5 characters and WPA 8, so
                    // "abc1234" for WPA returns -1. Open networks skip the check.
                    if (password.length() < 5) {
                        return -1;
                    }
                    count = 1;
                } else if (auth.toUpperCase().contains("WPA")) {
                    if (password.length() < 8) {
                        return -1;
                    }
                    // WPA gets two add attempts: the first sets only the pre-shared key, the
                    // second also lists RSN, PSK and the ciphers.
                    count = 2;
                }

                WifiConfiguration config2;
                // The phone is disconnected before the new entry is added, and the existing entry
                // is disabled when it is being replaced.
                wifiManager.disconnect();
                if (removeIfExists && config != null) {
                    wifiManager.disableNetwork(config.networkId);
                }

                int result = -1;
                for (int index = 0; index < count; ++index) {
                    config2 = new WifiConfiguration();
                    config2.SSID = "\"" + ssid + "\"";
                    config2.status = WifiConfiguration.Status.DISABLED;
                    if (auth.toUpperCase().contains("WEP")) {
                        config2.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                        config2.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                        config2.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                        config2.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                        config2.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                        config2.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                        config2.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                        config2.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                        config2.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                        for (int wepIndex = 0; wepIndex < config2.wepKeys.length; ++wepIndex) {
                            config2.wepKeys[wepIndex] = "\"" + password + "\"";
                        }
                        config2.wepTxKeyIndex = 0;
                    } else if (auth.toUpperCase().contains("WPA")) {
                        if (index == 1) {
                            config2.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                            config2.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                            config2.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                            config2.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                            config2.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                            config2.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                            config2.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                        }
                        // Quotes mark the key as a passphrase; the system expects them.
                        config2.preSharedKey = "\"".concat(password).concat("\"");

                    } else {
                        config2.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    }
                    // addNetwork returns -1 when the platform refuses the entry; otherwise the new
                    // id is enabled and the loop stops.
                    result = wifiManager.addNetwork(config2);
                    if (result != -1) {
                        wifiManager.enableNetwork(result, requestConnect);
                        break;
                    }

                    // Recorded per try, so after a final failed WPA try the result reflects
                    // whether a stored entry existed.
                    if (config != null) {
                        result = -2;
                    } else {
                        result = -1;
                    }

                }
                return result;
            } else {
                // Reuses the stored entry without touching its password.
                wifiManager.disconnect();
                wifiManager.enableNetwork(config.networkId, requestConnect);
                return config.networkId;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }

    }

    /**
     * Resets all step state before polling. With waitForStation true, the first poll comes 6 s
     * later so the accessory can join the network; polls then run every 100 ms for up to 70 s.
     */
    private void startSetupStep(boolean waitForStation) {
        String message;
        long initialDelay;
        if (waitForStation) {
            message = getString(R.string.wait_davv_station);
            initialDelay = wifiStationWaitMillis;
        } else {
            message = getString(R.string.recv_davv_ip);
            initialDelay = 0;
        }
        waitingForStation = waitForStation;
        setupStep = stepWaitWifi;
        ipTaskFinished = false;
        pingDone = false;
        ipRetryCount = 0;
        stepElapsedMillis = 0;
        SearchDialogManager.getInstance().start(handler, setupStepCondition, setupTimeoutCallback, null, 100L, 70000L, initialDelay, true, this, message);
    }

    /**
     * The password field is hidden for open networks and prefilled from the "net" preferences for
     * others. The text is selected so typing replaces it. The dialog cannot be dismissed except
     * through its buttons.
     */
    private void showPasswordDialog() {
        connectDavvLayout.setVisibility(View.GONE);
        passwordDialog = new Dialog(this);
        passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        passwordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        passwordDialog.setContentView(R.layout.connect_wifi);

        if (keyType.equals("OPEN")) {
            ((TextView) passwordDialog.findViewById(R.id.wifi_ssid_name))
                    .setText(String.format(getString(R.string.accessory_join_open), selectedSsid));
            passwordDialog.findViewById(R.id.wifi_join_password).setVisibility(View.GONE);
        } else {
            ((TextView) passwordDialog.findViewById(R.id.wifi_ssid_name))
                    .setText(String.format(getString(R.string.accessory_join_pw_text), selectedSsid));
            passwordDialog.findViewById(R.id.wifi_join_password).setVisibility(View.VISIBLE);
        }

        passwordDialog.findViewById(R.id.btn_ok).setVisibility(View.VISIBLE);
        passwordDialog.findViewById(R.id.btn_cancel).setVisibility(View.VISIBLE);

        String savedPassword = "";
        try {
            savedPassword = getSharedPreferences("net", Context.MODE_PRIVATE).getString(selectedSsid, "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ((EditText) passwordDialog.findViewById(R.id.wifi_join_password)).setText(savedPassword);
        ((EditText) passwordDialog.findViewById(R.id.wifi_join_password)).selectAll();

        passwordDialog.setCanceledOnTouchOutside(false);
        passwordDialog.setCancelable(false);

        passwordDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Open networks go straight to the test with ""; other networks need a non-empty
                // entry.
                if (keyType.equals("OPEN")) {
                    enteredPassword = "";
                    verifyPassword();
                } else {
                    enteredPassword = ((EditText) passwordDialog.findViewById(R.id.wifi_join_password)).getText().toString();
                    if (enteredPassword.equals("")) {
                        Toast.makeText(DAVVNetworkActivity.this, getString(R.string.wifi_pw_incorrect), Toast.LENGTH_LONG).show();
                    } else {
                        verifyPassword();
                    }
                }
            }
        });

        passwordDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                connectDavvLayout.setVisibility(View.VISIBLE);
                connectInProgress = false;
                if (passwordDialog != null) {
                    passwordDialog.dismiss();
                    passwordDialog = null;
                }
            }
        });
        // Focus is requested once the dialog is shown. The keyboard is requested 100 ms later
        // through the handler.
        passwordDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                passwordDialog.findViewById(R.id.wifi_join_password).requestFocus();
                Message message = handler.obtainMessage(WHAT_SHOW_PASSWORD_KEYBOARD);
                message.obj = passwordDialog.findViewById(R.id.wifi_join_password);
                handler.sendMessageDelayed(message, 100);
            }
        });
        passwordDialog.show();
    }

    /**
     * Resets every test field, since the callbacks rely on them starting from state 0 and
     * verifySuccess true.
     */
    private void verifyPassword() {
        verifyState = 0;
        authElapsedMillis = 0;
        savedNetworkId = -1;
        verifySuccess = true;
        SearchDialogManager.getInstance().start(handler, verifyCallback, verifyFailCallback,
                verifyDoneCallback, pollIntervalMillis, verifyTimeoutMillis, 0L, true, this, getString(R.string.verifying_wifi));
    }

    /**
     * Polled every 100 ms as a step machine: wait for the phone to return to the user's network,
     * fetch the accessory's address on a worker thread, bind the socket service, then ping the
     * address. Background results come back through flags that later polls read.
     */
    private SearchDialogManager.ConditionCallback setupStepCondition = new SearchDialogManager.ConditionCallback() {
        public boolean run() {
            if (setupStep == stepWaitWifi) {
                stepElapsedMillis += 100;
                // Once stepElapsedMillis reaches 3000, every poll asks again to reconnect to the
                // selected network.
                if (stepElapsedMillis >= 3000) {
                    revertToSelectedNetwork();
                }

                // The step advances only when the phone reports the user's network by name.
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null && wifiInfo.getSSID() != null) {
                    String targetSsid = wifiInfo.getSSID().replace("\"", "");
                    Log.e("DAVVNetworkActivity", "targetSSID " + targetSsid);
                    if (targetSsid.equals(selectedSsid)) {
                        setupStep = stepReceiveIp;
                    }
                }

            } else if (setupStep == stepReceiveIp) {
                // Counts IP rounds. The first round shows the plain label and later rounds append
                // the count, for example "(2)".
                ++ipRetryCount;
                if (ipRetryCount == 1) {
                    SearchDialogManager.getInstance().setMessage(getString(R.string.recv_davv_ip));
                } else {
                    SearchDialogManager.getInstance().setMessage(getString(R.string.recv_davv_ip) + "(" + ipRetryCount + ")");
                }

                String endpoint = "";
                AppPreferences preferences = AppPreferences.INSTANCE;
                if (preferences.getKey() != null)
                    endpoint = preferences.getKey();

                ipTaskFinished = false;
                ipFound = true;
                try {
                    final String finalEndpoint = endpoint;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean isOnline = false;
                            // Up to 20 online checks, each taking at least 2 s because of the
                            // sleep below, so an offline phone spends about 40 s here. The 70 s
                            // stage limit still applies over this.
                            for (int i = 0; i < 20; i++) {
                                final long startTime = System.currentTimeMillis();
                                isOnline = isOnline();
                                Log.e("DAVVNetworkActivity", "isOnline " + isOnline);
                                if (isOnline) {
                                    break;
                                }

                                // Pads fast failures up to 2 s. A check that took 500 ms sleeps
                                // 1500 ms.
                                long duration = System.currentTimeMillis() - startTime;
                                if (duration < 2000) {
                                    Log.e("DAVVNetworkActivity", "Sleep force " + (2000 - duration));
                                    try {
                                        Thread.sleep(2000 - duration);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            if (isOnline) {
                                // The endpoint is the stored key, or "" when none is stored. A
                                // response that is not a String lands in the catch and counts as
                                // not found.
                                ApiClient.service.fetchIpAddress(finalEndpoint).subscribe(new Consumer() {
                                    @Override
                                    public void accept(Object response) {
                                        try {
                                            // The cradle's address, where step 6 and SocketSerivce read it.
                                            AppPreferences.INSTANCE.setHost((String) response);
                                            ipFound = true;
                                            ipTaskFinished = true;
                                        } catch (Exception e) {
                                            ipFound = false;
                                            ipTaskFinished = true;
                                        }
                                    }
                                }, new Consumer() {
                                    @Override
                                    public void accept(Object throwable) {
                                        ipFound = false;
                                        ipTaskFinished = true;
                                    }
                                });
                            } else {
                                ipFound = false;
                                ipTaskFinished = true;
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                    ipFound = false;
                    ipTaskFinished = true;
                }
                // The poll moves on at once; stepWaitIpResult then waits for the worker's flags.
                setupStep = stepWaitIpResult;
            } else if (setupStep == stepWaitIpResult) {
                if (!ipTaskFinished) {
                    return false;
                }
                if (ipFound) {
                    setupStep = stepBindSocket;
                    try {
                        String host = AppPreferences.INSTANCE.getHost();
                        SearchDialogManager.getInstance().setMessage(String.format(getString(R.string.ping_davv), host));
                    } catch (Exception e) {
                    }
                } else {
                    // With maxSetupAttempts 3, rounds 1 and 2 retry and round 3 ends the stage
                    // with WHAT_CONNECTION_FAIL.
                    if (ipRetryCount < maxSetupAttempts) {
                        Toast.makeText(DAVVNetworkActivity.this, "Failed to recv DAVV IP Address. Retry", Toast.LENGTH_LONG).show();
                        setupStep = stepReceiveIp;
                        ipTaskFinished = false;
                        pingDone = false;
                    } else {
                        Toast.makeText(DAVVNetworkActivity.this, "Failed to recv DAVV IP Address", Toast.LENGTH_LONG).show();
                        handler.sendEmptyMessage(WHAT_CONNECTION_FAIL);
                        return true;
                    }
                }

            } else if (setupStep == stepBindSocket) {
                boolean bindFailed = false;
                try {
                    bindSocketService();
                } catch (Exception e) {
                    Toast.makeText(DAVVNetworkActivity.this, "Failed to bind Socket Service", Toast.LENGTH_LONG).show();
                    handler.sendEmptyMessage(WHAT_CONNECTION_FAIL);
                    bindFailed = true;
                }
                setupStep = stepWaitBind;
                // Returns true to end the stage only when binding threw; otherwise the next polls
                // wait for serviceBound.
                return bindFailed;
            } else if (setupStep == stepWaitBind) {
                if (serviceBound) {
                    setupStep = stepPingStart;
                }
            } else if (setupStep == stepPingStart) {
                pingDone = false;
                final String address = AppPreferences.INSTANCE.getHost();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A 2 s reachability check. If it throws, pingDone stays false and
                            // only the 70 s stage limit ends the wait.
                            pingReachable = InetAddress.getByName(address).isReachable(2000);
                            pingDone = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                setupStep = stepWaitPing;
            } else if (setupStep == stepWaitPing) {
                if (!pingDone) {
                    return false;
                }
                Log.d("DAVVNetworkActivity", "Ping result " + pingReachable);
                if (pingReachable) {
                    handler.sendEmptyMessage(WHAT_CONNECTION_FINISH);
                    return true;
                } else {
                    // A failed ping starts a new IP round, which counts against the same
                    // ipRetryCount limit.
                    if (ipRetryCount < maxSetupAttempts) {
                        setupStep = stepReceiveIp;
                        ipTaskFinished = false;
                        pingDone = false;
                    } else {
                        handler.sendEmptyMessage(WHAT_CONNECTION_FAIL);
                        return true;
                    }
                }
            }
            return false;
        }
    };

    /**
     * Whatever step was active when the 70 s limit passed, the failure dialog is shown.
     */
    private SearchDialogManager.ConditionCallback setupTimeoutCallback = new SearchDialogManager.ConditionCallback() {
        public boolean run() {
            handler.sendEmptyMessage(WHAT_CONNECTION_FAIL);
            return true;
        }
    };

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == locationRequestCode && !isLocationEnabled()) {
            Toast.makeText(this, getString(R.string.check_location_service), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The Wi-Fi manager must be set before startMonitoring and the first scan post, since both use
     * it on the handler.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.davv_interface_layout);
        bindViews();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        requestPermissions();
        startMonitoring();
        registerScanReceiver();
        findViewById(R.id.wifi_choice_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        handler.post(startScanRunnable);
    }

    /**
     * Stops the poller, the receiver, the queued scan, the stream, any open stage dialog and the
     * binding, in that order, so no queued callback touches the finished activity's views.
     */
    protected void onDestroy() {
        super.onDestroy();
        stopMonitoring();
        unregisterScanReceiver();
        handler.removeCallbacks(startScanRunnable);
        stopStreamManager();
        SearchDialogManager.getInstance().stop(true);
        unbindSocketService();
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Checked on every resume, so Wi-Fi turned off while the user was away is turned back on.
     */
    protected void onResume() {
        super.onResume();
        enableWifiIfNeeded();
    }

    /**
     * Any denied permission shows the permission panel again. An empty grantResults array leaves
     * permissionsGranted true.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 256) {
            permissionsGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    permissionsGranted = false;
                    break;
                }
            }
            if (permissionsGranted) {
                permissionLayout.setVisibility(View.GONE);
            } else {
                permissionLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindViews() {
        permissionLayout = (LinearLayout) findViewById(R.id.layout_permission);
        requestPermissionButton = (Button) findViewById(R.id.btn_request_permission);
        joinInfoText = (TextView) findViewById(R.id.wifi_join_info_text);
        ssidText = (TextView) findViewById(R.id.wifi_ssid_text);
        ssidCheck = (ImageView) findViewById(R.id.wifi_ssid_check);
        selectNetworkButton = (Button) findViewById(R.id.btn_select_network);
        wifiList = (ListView) findViewById(R.id.wifi_list);
        scanProgressWrap = (LinearLayout) findViewById(R.id.layout_progress_wrap);
        scanProgress = (ProgressBar) findViewById(R.id.progress_wifi_scan);
        connectDavvLayout = (LinearLayout) findViewById(R.id.layout_connect_davv);
        connectDavvButton = (Button) findViewById(R.id.btn_connect_davv);
        requestPermissionButton.setOnClickListener(permissionClickListener);
        selectNetworkButton.setOnClickListener(networkListClickListener);
        connectDavvButton.setOnClickListener(connectDavvClickListener);
    }
}
