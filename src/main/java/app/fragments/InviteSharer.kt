/*
 * Builds an invite for a chosen contact, as either an SMS or an email Intent, carrying a short
 * Firebase dynamic link that embeds the signed-in user's uid. Each share method zips the contact
 * lookup with link creation. Once both succeed, it merges two writes for that uid, the protector
 * info and the protect flag. Only after both writes complete does it turn the contact and link
 * into an Intent. The result is emitted only if some activity can resolve that Intent; any failed
 * step fails the returned Single.
 */
package app.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.quavevio.toegle.R
import com.quavevio.toegle.ToegleApplication
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import app.firebase.sync.ProtectFlagRepository
import app.firebase.sync.ProtectorInfoUpdater
import contacts.ContactSource
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.rxkotlin.Singles

class InviteSharer {

    /**
     * A getter, so the resources are fetched from ToegleApplication.cradle on each use rather than
     * captured when the sharer is built.
     */
    private val resources get() = ToegleApplication.cradle.resources

    /**
     * When currentUser is null, this fails at once with a FirebaseAuthException, before any
     * contact is read.
     */
    fun shareSmsInvite(contactUri: Uri): Single<Intent> {
        val user = FirebaseAuth.getInstance().currentUser ?: return Single.error(FirebaseAuthException("CurrentUser", "current user or uid is null"))
        // zip emits only when both the contact and the link succeed; if either fails, the writes
        // below never start.
        return Singles.zip(ContactSource().observeContact(contactUri), createInviteSingle(user.uid)).flatMap { pair ->
            val contact = pair.first
            val url = pair.second
            // merge subscribes to both writes and completes only when both do; toSingleDefault
            // then passes the contact and link on unchanged.
            Completable.merge(listOf(ProtectorInfoUpdater.updateProtectorInfo(user.uid, contact.displayName,
                    contact.phoneNumber, ""), ProtectFlagRepository.setProtectFlag(user.uid))).toSingleDefault(contact to url)
        }.map { pair ->
            val message = resources.getString(R.string.toeeglee_install_guide_txt, user.email) + pair.second
            Intent().run {
                action = Intent.ACTION_VIEW
                type = "vnd.android-dir/mms-sms"
                putExtra("address", pair.first.phoneNumber)
                putExtra("sms_body", message)
                // NEW_TASK lets the caller start this Intent from a context that is not an
                // activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK

                // Throwing inside map turns into an onError on the returned Single, so the
                // subscriber gets ActivityNotFoundException instead of an Intent no app can
                // handle.
                if(resolveActivity(ToegleApplication.cradle.packageManager) != null) {
                    this
                } else {
                    throw ActivityNotFoundException()
                }
            }
        }
    }

    /**
     * Same flow as the SMS share, but it reads the contact's email and fails at once with a
     * FirebaseAuthException when no user is signed in.
     */
    fun shareEmailInvite(contactUri: Uri): Single<Intent> {
        val user = FirebaseAuth.getInstance().currentUser ?: return Single.error(FirebaseAuthException("CurrentUser", "current user or uid is null"))
        return Singles.zip(ContactSource().observeEmail(contactUri), createInviteSingle(user.uid)).flatMap { pair ->
            val contact = pair.first
            val url = pair.second
            // The mirror of the SMS call: the phone argument is empty here and the email address
            // is filled in.
            Completable.merge(listOf(ProtectorInfoUpdater.updateProtectorInfo(user.uid, contact.displayName,
                    "", contact.emailAddress), ProtectFlagRepository.setProtectFlag(user.uid))).toSingleDefault(contact to url)
        }.map { pair ->
            val message = resources.getString(R.string.toeeglee_install_guide_txt, user.email) + "\r\n\r\n" + pair.second
            Intent().run {
                action = Intent.ACTION_SEND
                type = "text/plain"
                // EXTRA_EMAIL expects an array of recipients, so the single address is wrapped in
                // a one-element array.
                putExtra(Intent.EXTRA_EMAIL, arrayOf(pair.first.emailAddress))
                putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.toeeglee_install_guide_txt, user.email))
                putExtra(Intent.EXTRA_TEXT, message)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK

                if(resolveActivity(ToegleApplication.cradle.packageManager) != null) {
                    this
                } else {
                    throw ActivityNotFoundException()
                }
            }
        }
    }

    private fun createInviteSingle(uid: String): Single<Uri> {
        // The link is not built when this is called, only when the lambda given to Single.create runs.
        return Single.create { emitter -> buildDynamicLink(uid, emitter) }
    }

    private fun buildDynamicLink(uid: String, emitter: SingleEmitter<Uri>) {
        // buildShortDynamicLink is asynchronous; the Single stays pending until one of the
        // listeners below calls the emitter.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://invites.example/invite?uid=$uid"))
                .setDomainUriPrefix("https://invites.example")
                .setAndroidParameters(DynamicLink.AndroidParameters.Builder("com.example.companion").setMinimumVersion(1625001600).build())
                .setIosParameters(DynamicLink.IosParameters.Builder("com.example.companion").setAppStoreId("YOUR_APP_STORE_ID").setMinimumVersion("1.2.0").build())
                .setSocialMetaTagParameters(DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle(resources.getString(R.string.main_service_name))
                        .setDescription(resources.getString(R.string.toegle_service_active_title))
                        .setImageUrl(Uri.parse("https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/promote_outdoor.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
                        .build()
                )
                .buildShortDynamicLink().addOnSuccessListener { result ->
            if(!emitter.isDisposed) {
                // A null shortLink is turned into a NullPointerException error, so the emitter still
                // gets one terminal result.
                result.shortLink?.let(emitter::onSuccess) ?: emitter.onError(NullPointerException())
            }

        }.addOnFailureListener { e ->
            if(!emitter.isDisposed) {
                // A failure is passed on under the same emitter.isDisposed check as success.
                emitter.onError(e)
            }
        }
    }
}
