// Stand-in for Cloud Firestore's DocumentSnapshot (see FirebaseFirestore).
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> fields;

    DocumentSnapshot(Map<String, Object> fields) {
        this.fields = fields;
    }

    /** The field's value, or null when the document or the field is missing. */
    public Object get(String field) {
        // A dotted field path is not followed into nested maps here, unlike Firestore.
        return fields == null ? null : fields.get(field);
    }
}
