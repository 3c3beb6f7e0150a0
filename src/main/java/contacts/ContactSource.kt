/*
 * Reads one row from the Android contacts provider at a given URI and returns it as a
 * ContactEntity or EmailEntity through an RxJava Single. Each observe method wraps its query
 * method in Single.create on the io scheduler, so the query runs only on subscription. The query
 * reads the columns of the matching companion projection and parses the single row with the
 * matching inner parser.
 */
package contacts

import android.content.ContentResolver
import android.net.Uri
import android.provider.ContactsContract
import com.quavevio.toegle.ToegleApplication
import org.jetbrains.anko.db.MapRowParser
import org.jetbrains.anko.db.parseSingle
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers

class ContactSource {

  /**
   * Looked up from the application instance on every access, not cached.
   */
  private val resolver: ContentResolver
    get() = ToegleApplication.instance.contentResolver

  companion object {
    val contactProjection = arrayOf(
        ContactsContract.Contacts.DISPLAY_NAME,
        ContactsContract.CommonDataKinds.Phone.NUMBER
    )

    val emailProjection = arrayOf(
        ContactsContract.Contacts.DISPLAY_NAME,
        ContactsContract.CommonDataKinds.Email.ADDRESS
    )
  }

  /**
   * Looks up columns by their projection names; a missing or non-String value throws, which
   * Single.create turns into onError.
   */
  private inner class ContactRowParser : MapRowParser<ContactEntity> {
    override fun parseRow(columns: Map<String, Any?>): ContactEntity {
      val name  = columns[contactProjection[0]] as? String
          ?: throw IllegalArgumentException("Contact's display name is null")
      val phone = columns[contactProjection[1]] as? String
          ?: throw IllegalArgumentException("Contact's phone number is null")
      // Phone comes first because ContactEntity declares phoneNumber before displayName.
      return ContactEntity(phone, name)
    }
  }

  private inner class EmailRowParser : MapRowParser<EmailEntity> {
    override fun parseRow(columns: Map<String, Any?>): EmailEntity {
      val name = columns[emailProjection[0]] as? String
          ?: throw IllegalArgumentException("Email's display name is null")
      val address = columns[emailProjection[1]] as? String
          ?: throw IllegalArgumentException("Email's address is null")
      return EmailEntity(address, name)
    }
  }

  fun observeContact(uri: Uri): Single<ContactEntity> {
    // Deferred: the query runs once per subscriber, on an io thread.
    return Single.create<ContactEntity> { queryContact(uri, it) }
        .subscribeOn(Schedulers.io())
  }

  fun observeEmail(uri: Uri): Single<EmailEntity> {
    return Single.create<EmailEntity> { queryEmail(uri, it) }
        .subscribeOn(Schedulers.io())
  }

  private fun queryContact(uri: Uri, emitter: SingleEmitter<ContactEntity>) {
    val cursor = resolver.query(
        uri, contactProjection, null, null, null
    )
    // use closes the cursor even when parsing throws; contact is null only when the resolver
    // returned no cursor.
    val contact: ContactEntity? = cursor?.use {
      it.parseSingle(ContactRowParser())
    }
    // Exactly one of onSuccess or onError is signalled per query.
    if (contact != null) emitter.onSuccess(contact)
    else emitter.onError(IllegalStateException("Contact cursor is null"))
  }

  private fun queryEmail(uri: Uri, emitter: SingleEmitter<EmailEntity>) {
    val cursor = resolver.query(uri, emailProjection, null, null, null)
    val emailEntity: EmailEntity? = cursor?.use { it.parseSingle(EmailRowParser()) }
    if (emailEntity != null) emitter.onSuccess(emailEntity)
    else emitter.onError(IllegalStateException("Email cursor is null"))
  }
}
