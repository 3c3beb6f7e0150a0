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
import contacts.ContactEntity
import contacts.ContactSource
import contacts.EmailEntity
import u9.b_2
import u9.d_2
import u9.e_2
import u9.f_2
import wc.p_2
import wc.q_2

class InviteSharer {

    private val resources get() = ToegleApplication.cradle.resources

    /**
     * When f() is null, this fails at once with a FirebaseAuthException, before any contact is
     * read.
     */
    fun shareSmsInvite(contactUri: Uri): p_2<Intent> {
        val user = FirebaseAuth.getInstance().f() ?: return p_2.j(FirebaseAuthException("CurrentUser", "current user or uid is null"))
        val combine = qd.b_2.a_5
        // The casts depend on the order: contact first, invite link second.
        return combine.a(ContactSource().observeContact(contactUri), createInviteSingle(user.e())).l { pair ->
            val contact = pair.first as ContactEntity
            val url = pair.second as Uri
            // The phone number is sent and the email is left empty. shareEmailInvite does the
            // reverse.
            wc.b_2.b(listOf(ProtectorInfoUpdater.instance.updateProtectorInfo(user.e(), contact.displayName,
                    contact.phoneNumber, ""), ProtectFlagRepository.instance.setProtectFlag(user.e()))).q(contact to url)
        }.p { pair ->
            val message = resources.getString(R.string.toeeglee_install_guide_txt, user.s1()) + pair.second
            Intent().run {
                action = Intent.ACTION_VIEW
                type = "vnd.android-dir/mms-sms"
                putExtra("address", pair.first.phoneNumber)
                putExtra("sms_body", message)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK

                // Fails with ActivityNotFoundException instead of emitting an intent that no
                // installed app resolves.
                if(resolveActivity(ToegleApplication.cradle.packageManager) != null) {
                    this
                } else {
                    throw ActivityNotFoundException()
                }
            }
        }
    }

    fun shareEmailInvite(contactUri: Uri): p_2<Intent> {
        val user = FirebaseAuth.getInstance().f() ?: return p_2.j(FirebaseAuthException("CurrentUser", "current user or uid is null"))
        val combine = qd.b_2.a_5
        return combine.a(ContactSource().observeEmail(contactUri), createInviteSingle(user.e())).l { pair ->
            val contact = pair.first as EmailEntity
            val url = pair.second as Uri
            wc.b_2.b(listOf(ProtectorInfoUpdater.instance.updateProtectorInfo(user.e(), contact.displayName,
                    "", contact.emailAddress), ProtectFlagRepository.instance.setProtectFlag(user.e()))).q(contact to url)
        }.p { pair ->
            val message = resources.getString(R.string.toeeglee_install_guide_txt, user.s1()) + "\r\n\r\n" + pair.second
            Intent().run {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_EMAIL, arrayOf(pair.first.emailAddress))
                // The subject reuses the same formatted guide text that the body starts with.
                putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.toeeglee_install_guide_txt, user.s1()))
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

    private fun createInviteSingle(uid: String): p_2<Uri> {
        // The link is not built when this is called, only when the lambda given to p_2.c runs.
        return p_2.c { emitter -> buildDynamicLink(uid, this, emitter) }
    }

    private fun buildDynamicLink(uid: String, sharer: InviteSharer, emitter: q_2<Uri>) {
        // The link target carries the uid as a query parameter. The title and description are read
        // from string resources each time a link is built.
        f_2.b().a()
                .e(Uri.parse("https://invites.example/invite?uid=$uid"))
                .c("https://invites.example")
                .b(b_2.a_2("com.example.companion").b(1625001600).a())
                .d(d_2.a_2("com.example.companion").b("YOUR_APP_STORE_ID").c("1.2.0").a())
                .f(e_2.a_2()
                        .d(sharer.resources.getString(R.string.main_service_name))
                        .b(sharer.resources.getString(R.string.toegle_service_active_title))
                        .c(Uri.parse("https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/promote_outdoor.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"))
                        .a()
                )
                .a().addOnSuccessListener { result ->
            if(!emitter.b()) {
                // A null T0() is turned into a NullPointerException error, so the emitter still
                // gets one terminal result.
                result.T0()?.let(emitter::onSuccess) ?: emitter.onError(NullPointerException())
            }

        }.addOnFailureListener { e ->
            if(!emitter.b()) {
                // A failure is passed on under the same emitter.b() check as success.
                emitter.onError(e)
            }
        }
    }
}
