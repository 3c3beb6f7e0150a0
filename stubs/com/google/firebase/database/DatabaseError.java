// Stand-in for Firebase Realtime Database's DatabaseError. The in-memory tree (see FirebaseDatabase)
// has no security rules and no network, so it never reports one; the listeners' signatures name it.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
