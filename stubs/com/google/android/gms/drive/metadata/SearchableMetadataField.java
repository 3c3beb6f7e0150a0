// Stand-in for the Play services Drive API's SearchableMetadataField (see Drive): a metadata field
// that a query can filter on, named by its Drive v3 File field.
package com.google.android.gms.drive.metadata;

public class SearchableMetadataField<T> {
    public final String fieldName;

    public SearchableMetadataField(String fieldName) {
        this.fieldName = fieldName;
    }
}
