// Stand-in for the Play services Drive API's SearchableField (see Drive).
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.metadata.SearchableMetadataField;

public class SearchableField {
    public static final SearchableMetadataField<String> TITLE = new SearchableMetadataField<>("name");
    public static final SearchableMetadataField<Boolean> TRASHED = new SearchableMetadataField<>("trashed");

    private SearchableField() {
    }
}
