/*
 * Activity that only logs its start and calls finish() inside onCreate, so it closes as soon as it
 * is created, with no content view or state.
 */
package kr.co.alravel.touchsorilibrary.activity;

import android.app.Activity;
import android.os.Bundle;

import kr.co.alravel.touchsorilibrary.util.LogUtil;

public class DummyActivity extends Activity {

    private static final String TAG = DummyActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate() -> Start !!!");
        this.finish();
    }
}
