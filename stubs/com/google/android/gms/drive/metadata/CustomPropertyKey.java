// Stand-in for the Play services Drive API's CustomPropertyKey (see Drive): a custom property's name
// and whether it is public or private to the app.
package com.google.android.gms.drive.metadata;

/**
 * Lacks Play services' equals and hashCode, so a properties map finds an entry only by the very
 * key object it holds.
 */
public class CustomPropertyKey {
    public static final int PUBLIC = 0;
    public static final int PRIVATE = 1;

    private final String key;
    private final int visibility;

    public CustomPropertyKey(String key, int visibility) {
        this.key = key;
        this.visibility = visibility;
    }

    public String getKey() {
        return key;
    }

    public int getVisibility() {
        return visibility;
    }

    @Override
    public String toString() {
        return "CustomPropertyKey(" + key + "," + visibility + ")";
    }
}
