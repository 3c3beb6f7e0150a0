/*
 * Passes protector uids to a UidListener, either one freshly generated or each uid emitted by the
 * presence repository. Every watch subscription goes into one CompositeDisposable, so stop ends
 * them all.
 */
package protector

import app.extensions.showError
import com.quavevio.toegle.ToegleApplication
import com.quavevio.toegle.utils.UniqueIdGenerator
import app.presence.PresenceRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo

class ProtectorPresenter {
  var listener: UidListener? = null
  /**
   * Only the latest watch, so a new watchProtector call can dispose it first.
   */
  private var subscription: Disposable? = null
  private val disposables = CompositeDisposable()

  fun generateUid(): String {
    val uid = UniqueIdGenerator.INSTANCE.nextId()
    // The listener hears the uid synchronously, before the caller gets it back.
    listener?.onUid(uid)
    return uid
  }

  fun watchProtector(protectorUid: String) {
    // Dispose current subscription
    subscription?.dispose()

    // Subscribe
    subscription = PresenceRepository.observeProtector(protectorUid)
        .subscribe(
            { uid -> listener?.onUid(uid) },
            { ToegleApplication.instance.showError(it) }
        )
        .addTo(disposables)
  }

  /**
   * Ends every watchProtector subscription; the listener stays set, and watchProtector may be
   * called again.
   */
  fun stop() {
    disposables.clear()
  }

  interface UidListener {
    fun onUid(uid: String)
  }
}
