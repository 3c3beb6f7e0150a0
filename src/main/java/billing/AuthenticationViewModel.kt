package billing

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

/** The signed-in user: each sign-in is told, and asks for the user's purchases to be registered. */
class AuthenticationViewModel : ViewModel() {

    val signInResult = MutableLiveData<FirebaseUser>()

    /** Carries no value: it fires when the signed-in user's purchases are to be registered. */
    val queryPurchasesResult = MutableLiveData<Void?>()

    private val listener = FirebaseAuth.AuthStateListener { auth ->
        auth.currentUser?.let { user ->
            signInResult.value = user
            queryPurchasesResult.value = null
        }
    }

    init {
        FirebaseAuth.getInstance().addAuthStateListener(listener)
    }

    override fun onCleared() {
        FirebaseAuth.getInstance().removeAuthStateListener(listener)
    }
}
