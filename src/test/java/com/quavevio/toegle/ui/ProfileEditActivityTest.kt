/*
 * Checks the profile edit screen in both directions. Values put into AppPreferences before launch
 * fill its fields, and the address field shows only its hint. After the fields are edited, the
 * confirm button writes them back to AppPreferences and finishes the activity.
 */
package com.quavevio.toegle.ui

import android.widget.EditText
import com.quavevio.toegle.R
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import preferences.AppPreferences

@RunWith(RobolectricTestRunner::class)
class ProfileEditActivityTest {
    @Test fun showsTheStoredProfileAndSavesTheEditedOne() {
        // As the system would at start: the provider that hands Picasso its context.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.quavevio.toegle.com.squareup.picasso")
        // These are written before setup so the screen finds them when it is created; the
        // protector's phone and email are left unset and are filled only through the fields.
        AppPreferences.setUserName("Kim")
        AppPreferences.setUserPhoneNumber("01011112222")
        AppPreferences.setProtectorName("Lee")
        val activity = Robolectric.buildActivity(ProfileEditActivity::class.java).setup().get()
        fun field(id: Int) = activity.findViewById<EditText>(id)
        assertEquals("Kim", field(R.id.profile_user_name).text.toString())
        assertEquals("Lee", field(R.id.profile_protector1_name).text.toString())
        // No address was stored, so the field is empty and shows the input hint.
        assertEquals(activity.getString(R.string.toegle_common_address_input_noti), field(R.id.profile_user_address).hint)

        field(R.id.profile_user_name).setText("Kim Minji")
        field(R.id.profile_protector1_phone_number).setText("01099990000")
        field(R.id.profile_protector1_email).setText("lee@example.com")
        // The preferences are read right after the click with no looper idling, so the save must
        // happen within the click itself.
        activity.findViewById<android.view.View>(R.id.profile_edit_confirm).performClick()
        assertEquals("Kim Minji", AppPreferences.getUserName())
        assertEquals("01099990000", AppPreferences.getProtectorPhoneNumber())
        assertEquals("lee@example.com", AppPreferences.getProtectorEmail())
        assertTrue(activity.isFinishing)
    }
}
