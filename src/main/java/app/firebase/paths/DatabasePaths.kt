/*
 * Builds Realtime Database references from the default FirebaseDatabase root by appending fixed
 * child keys and the given uids. Most per-user paths go through userRef, so they sit under
 * /users/{uid}, while invitation, sos and versions hang directly off the root.
 */
package app.firebase.paths

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

/**
 * References to the paths used in the Firebase Realtime Database.
 */
object DatabasePaths {

    /**
     * Looked up again on every call rather than stored in a field.
     */
    private fun rootRef(): DatabaseReference = FirebaseDatabase.getInstance().reference

    /**
     * Resolves to /users/{uid}/cctv_mode.
     */
    fun cctvModeRef(uid: String): DatabaseReference = userRef(uid).child("cctv_mode")

    /**
     * /users/{protectorUid}/protect/{uid}/camera/channel
     */
    fun protectedChannelRef(protectorUid: String, uid : String): DatabaseReference = rootRef().child("users").child(protectorUid).child("protect").child(uid).child("camera").child("channel")

    /**
     * Resolves to /users/{uid}/connection_state.
     */
    fun connectionStateRef(uid: String): DatabaseReference = userRef(uid).child("connection_state")

    /**
     * /invitation/{uid}
     */
    fun invitationRef(uid: String): DatabaseReference = rootRef().child("invitation").child(uid)

    /**
     * /users/{uid}/locations
     */
    fun locationsRef(uid: String): DatabaseReference = userRef(uid).child("locations")

    /**
     * /users/{uid}/sms
     */
    fun smsRef(uid: String): DatabaseReference = userRef(uid).child("sms")

    /**
     * /users/{uid}
     */
    fun userRef(uid: String): DatabaseReference = rootRef().child("users").child(uid)

    /**
     * /users/{uid}/protector
     */
    fun protectorRef(uid: String): DatabaseReference = userRef(uid).child("protector")

    /**
     * /sos/{uid}/{callDate}
     */
    fun sosRef(uid: String, callDate: String): DatabaseReference = rootRef().child("sos").child(uid).child(callDate)

    /**
     * Resolves to /versions/toegle_force. It takes no uid, so every caller gets the same node.
     */
    fun toggleForceVersionRef() : DatabaseReference = rootRef().child("versions").child("toegle_force")

}
