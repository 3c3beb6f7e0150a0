/*
 * Verifies the helpers that write user data to Firebase Realtime Database, reading each node back
 * through DatabasePaths to check where and in what shape it landed. Uploads return Rx types that
 * finish only after idleMain() runs the main looper, so each test subscribes first, then idles,
 * then asserts. The SOS report copies fields from the user's profile and protector into one record
 * keyed by the call-date string, so both must be written before reporting. Without a signed-in
 * user the report fails and nothing is written.
 */
package app.firebase

import android.location.Location
import app.firebase.paths.DatabasePaths
import app.firebase.sync.GroupUploader
import app.firebase.sync.ProtectFlagRepository
import app.firebase.sync.ProtectorInfoUpdater
import app.firebase.sync.SosReporter
import app.firebase.sync.UploadResult
import app.firebase.sync.UserInfoUploader
import app.idleMain
import app.readOnce
import app.signInWithGoogle
import com.google.firebase.auth.FirebaseAuthException
import com.quavevio.toegle.firebase.data.BasicSosInfo
import com.quavevio.toegle.firebase.data.ProtectorInfo
import com.quavevio.toegle.firebase.data.SendSmsData
import com.quavevio.toegle.firebase.data.ToegleUserData
import devices.ChannelCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseSyncTest {

    @Test fun groupsAndProfileAreWrittenUnderTheUserAndReadBack() {
        // The null third slot is stored as absent and reads back as null, while the other three
        // keep their positions.
        val groups = GroupUploader.uploadGroups("u1", "010-1", "010-2", null, "010-4").test()
        val profile = UserInfoUploader.uploadUserInfo("u1", "Kim", "010-0", "SKT", "kim@example.com", null).test()
        idleMain()
        groups.assertValue(UploadResult.OK)
        profile.assertValue(UploadResult.OK)

        // readOnce returns null for a missing node, hence the !! on nodes the test expects to
        // exist.
        val sms = DatabasePaths.smsRef("u1").readOnce(SendSmsData::class.java)!!
        assertEquals(listOf("010-1", "010-2", null, "010-4"), listOf(sms.g1, sms.g2, sms.g3, sms.g4))
        // The profile update keeps the sms child beside it.
        val user = DatabasePaths.userRef("u1").readOnce(ToegleUserData::class.java)!!
        assertEquals(listOf("u1", "Kim", "010-0", "SKT", "kim@example.com"), listOf(user.uid, user.name, user.mobile, user.operator, user.email))
        assertEquals("010-4", DatabasePaths.smsRef("u1").child("g4").readOnce(String::class.java))
    }

    @Test fun protectorAndInvitationFlagAreWritten() {
        val protector = ProtectorInfoUpdater.updateProtectorInfo("u2", "Lee", "010-9", "lee@example.com").test()
        // setProtectFlag stores protect = true under the invitation node of the given uid.
        val flag = ProtectFlagRepository.setProtectFlag("u2").test()
        idleMain()
        protector.assertComplete()
        flag.assertComplete()

        assertEquals(ProtectorInfo("Lee", "010-9", "lee@example.com"), DatabasePaths.protectorRef("u2").readOnce(ProtectorInfo::class.java))
        // The boxed java.lang.Boolean class is passed, not the primitive boolean class that
        // Boolean::class.java would give.
        assertEquals(true, DatabasePaths.invitationRef("u2").child("protect").readOnce(Boolean::class.javaObjectType))
    }

    @Test fun sosRecordJoinsUserAndProtectorUnderTheCallDate() {
        val uid = signInWithGoogle()
        UserInfoUploader.uploadUserInfo(uid, "Kim", "010-0", "SKT", "kim@example.com", null).test()
        ProtectorInfoUpdater.updateProtectorInfo(uid, "Lee", "010-9", "lee@example.com").test()
        idleMain()
        val location = Location("gps").apply { latitude = 37.5; longitude = 127.0 }

        // The arguments are the call sign, the key the record is stored under, and the location
        // whose latitude and longitude are copied into latLng.
        val report = SosReporter.reportSos("010-5", "20240101120000", location).test()
        idleMain()
        report.assertComplete()

        val sos = DatabasePaths.sosRef(uid, "20240101120000").readOnce(BasicSosInfo::class.java)!!
        // mcode comes from ChannelCode.B2C, and agency is taken from the profile's operator field.
        assertEquals(ChannelCode.B2C.code, sos.mcode)
        assertEquals(listOf("SKT", "Kim", "010-0"), listOf(sos.agency, sos.name, sos.mobile))
        assertEquals(listOf("Lee", "010-9", "lee@example.com"), listOf(sos.protector_name, sos.protector_phone_number, sos.protector_email))
        assertEquals(listOf(37.5, 127.0), listOf(sos.latLng!!.latitude, sos.latLng!!.longitude))
        assertEquals("010-5", sos.callSign)
        // Fields with no matching argument are still filled: os is "android" and isSms is true.
        assertEquals("android", sos.os)
        assertTrue(sos.isSms)
    }

    @Test fun sosWithoutSignedInUserFailsAndWritesNothing() {
        // With nobody signed in, the error is already present without idling. The root sos node
        // stays empty afterwards.
        SosReporter.reportSos(null, "20240101120000", null).test().assertError(FirebaseAuthException::class.java)
        idleMain()
        assertNull(com.google.firebase.database.FirebaseDatabase.getInstance().reference.child("sos").readOnce(Any::class.java))
    }
}
