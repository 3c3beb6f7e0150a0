/*
 * Settings panel for renaming the camera inline and choosing one of three capture resolutions.
 * onCreateView reads the saved resolution from the default SharedPreferences and highlights the
 * matching option. Touching an option highlights it and writes its display string back under the
 * same key. Name editing switches between a display layout and an edit layout, copying the text
 * each way. Closing is forwarded to the hosting activity through SettingsCloseListener, which is
 * set in onAttach.
 */
package com.quavevio.toegle.webrtc;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavevio.toegle.R;

public class CameraSettingsFragment extends Fragment {

    /**
     * Implemented by the hosting activity; onAttach casts the activity to this type.
     */
    public interface SettingsCloseListener {
        void onSettingsClosed();
    }

    private TextView deviceNameText;
    private RelativeLayout deviceNameLayout = null;
    private RelativeLayout nameEditLayout = null;
    private EditText nameEditText = null;
    private SettingsCloseListener listener;

    /**
     * The same key is read in onCreateView and written by the three touch handlers.
     */
    private String resolutionPreferenceKey = "resolution_preference";
    /**
     * Created in onCreateView, so the touch handlers only work once the view exists.
     */
    private SharedPreferences.Editor preferencesEditor = null;

    private TextView fhdResolutionText;
    private TextView hdResolutionText;
    private TextView vgaResolutionText;
    /**
     * These strings are both the values stored in preferences and the values the saved setting is
     * compared against. Changing one means a previously saved value no longer matches, and the
     * panel falls back to HD.
     */
    private String fhdResolution = "1920 x 1080";
    private String hdResolution = "1280 x 720";
    private String vgaResolution = "640 x 480";

    // Camera name text edit mode
    private void setNameEditMode( boolean enable ) {
        // Text is copied into the editor on entry and back to the label on exit. For example,
        // label "Cam" → edit to "Nursery" → Done → the label shows "Nursery".
        if( enable ) {
            deviceNameLayout.setVisibility( View.GONE );
            nameEditLayout.setVisibility( View.VISIBLE );
            nameEditText.setText( deviceNameText.getText() );
        }
        else {
            deviceNameLayout.setVisibility( View.VISIBLE );
            nameEditLayout.setVisibility( View.GONE );
            deviceNameText.setText( nameEditText.getText() );
        }
    }

    private boolean onNameEditorAction( TextView v, int actionId, KeyEvent event ) {
        // Only the Done action is handled; returning false for any other action lets the default
        // editor handling continue.
        if( actionId == EditorInfo.IME_ACTION_DONE ) {
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = requireActivity().getCurrentFocus();
            // getCurrentFocus can return null when nothing has focus. In that case the keyboard is
            // not hidden, but edit mode still ends.
            if( view != null ) {
                imm.hideSoftInputFromWindow( view.getWindowToken(), 0 );
            }
            setNameEditMode( false );
            return true;
        }
        else {
            return false;
        }
    }

    private void onNameEditClicked(View view) {
        setNameEditMode( true );
    }

    /**
     * A touch listener runs for every MotionEvent (down, move, up), so one tap can reselect and
     * rewrite the preference several times. Returning true consumes the events, so the view gets
     * no click handling.
     */
    private boolean onFhdTouched(View view, MotionEvent event) {
        selectFhdResolution();
        preferencesEditor.putString( resolutionPreferenceKey, fhdResolution );
        // apply updates the in-memory preferences immediately and writes to disk asynchronously.
        preferencesEditor.apply();
        return true;
    }

    private boolean onHdTouched(View view, MotionEvent event) {
        selectHdResolution();
        preferencesEditor.putString( resolutionPreferenceKey, hdResolution );
        preferencesEditor.apply();
        return true;
    }

    private boolean onVgaTouched(View view, MotionEvent event) {
        selectVgaResolution();
        preferencesEditor.putString( resolutionPreferenceKey, vgaResolution );
        preferencesEditor.apply();
        return true;
    }

    private void onSettingsCloseClicked(View view) {
        listener.onSettingsClosed();
    }

    private void onFirmwareUpdateClicked(View view) {
        doFirmwareUpdate();
    }

    /**
     * Each of the three select methods marks one option as pressed and orange and the other two as
     * unpressed and gray, so exactly one option appears chosen.
     */
    private void selectFhdResolution() {
        fhdResolutionText.setPressed( true );
        fhdResolutionText.setTextColor(Color.parseColor("#ff8b00"));
        hdResolutionText.setPressed( false );
        hdResolutionText.setTextColor(Color.parseColor("#9b9b9b"));
        vgaResolutionText.setPressed( false );
        vgaResolutionText.setTextColor(Color.parseColor("#9b9b9b"));
    }

    private void selectHdResolution() {
        fhdResolutionText.setPressed( false );
        fhdResolutionText.setTextColor(Color.parseColor("#9b9b9b"));
        hdResolutionText.setPressed( true );
        hdResolutionText.setTextColor(Color.parseColor("#ff8b00"));
        vgaResolutionText.setPressed( false );
        vgaResolutionText.setTextColor(Color.parseColor("#9b9b9b"));
    }

    private void selectVgaResolution() {
        fhdResolutionText.setPressed( false );
        fhdResolutionText.setTextColor(Color.parseColor("#9b9b9b"));
        hdResolutionText.setPressed( false );
        hdResolutionText.setTextColor(Color.parseColor("#9b9b9b"));
        vgaResolutionText.setPressed( true );
        vgaResolutionText.setTextColor(Color.parseColor("#ff8b00"));
    }

    private void doFirmwareUpdate() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View controlView =
                inflater.inflate(R.layout.camera_setting, container, false);

        // load saved preference
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences( requireActivity() );
        preferencesEditor = sharedPref.edit();
        // The fallback comes from a string resource; if it matches none of the three strings, HD
        // is chosen below.
        String savedResolution = sharedPref.getString( resolutionPreferenceKey, getString(R.string.pref_resolution_default) );

        // get widget resource
        deviceNameLayout = controlView.findViewById(R.id.camera_name_layout);
        nameEditLayout = controlView.findViewById( R.id.camera_name_edit_layout );
        nameEditText = controlView.findViewById( R.id.camera_name_edit );
        // Single-line text with a Done IME action, so the keyboard offers Done, which
        // onNameEditorAction handles.
        nameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        nameEditText.setImeOptions( EditorInfo.IME_ACTION_DONE );
        nameEditText.setOnEditorActionListener( (v,aid,ev) -> onNameEditorAction(v,aid,ev) );
        deviceNameText = controlView.findViewById(R.id.camera_settings_device_name);
        ImageView nameEditBtn = controlView.findViewById(R.id.camera_name_edit_btn);
        nameEditBtn.setOnClickListener( (view) -> onNameEditClicked(view) );
        fhdResolutionText = controlView.findViewById(R.id.camera_res_fhd);
        fhdResolutionText.setOnTouchListener( (v, e) -> onFhdTouched( v, e ) );
        hdResolutionText = controlView.findViewById(R.id.camera_res_hd);
        hdResolutionText.setOnTouchListener( (v, e) -> onHdTouched( v, e ) );
        vgaResolutionText = controlView.findViewById(R.id.camera_res_vga);
        vgaResolutionText.setOnTouchListener( (v, e) -> onVgaTouched( v, e ) );
        ImageView closeBtn = controlView.findViewById( R.id.settings_close_btn );
        closeBtn.setOnClickListener( (v) -> onSettingsCloseClicked(v) );

        // For example, a saved "640 x 480" selects VGA, while any unrecognised string, including a
        // non-matching default, selects HD.
        if( savedResolution.equals( fhdResolution ) ) {
            selectFhdResolution();
        }
        else if( savedResolution.equals( hdResolution ) ) {
            selectHdResolution();
        }
        else if( savedResolution.equals( vgaResolution ) ) {
            selectVgaResolution();
        }
        else {
            selectHdResolution();
        }

        TextView firmwareUpdateBtn = controlView.findViewById( R.id.settings_firmware_update );
        firmwareUpdateBtn.setOnClickListener( (v) -> onFirmwareUpdateClicked(v) );

        return controlView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement SettingsCloseListener.
        listener = (SettingsCloseListener) activity;
    }
}
