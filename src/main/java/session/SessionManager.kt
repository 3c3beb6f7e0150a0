/*
 * Offers logOut, which does nothing, on a singleton whose getInstance returns the object itself.
 */
package session

/**
 * The social sign-in session that AuthManager.signOut ends after signing out of Firebase. The Google
 * and Facebook sign-ins keep no session of their own beside the Firebase user, so there is nothing
 * more for logOut to end.
 */
object SessionManager {
    fun getInstance() = this

    fun logOut() {}
}
