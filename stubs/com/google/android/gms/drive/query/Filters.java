// Stand-in for the Play services Drive API's Filters (see Drive).
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.metadata.SearchableMetadataField;

import java.util.Objects;

public class Filters {
    private Filters() {
    }

    public static <T> Filter eq(SearchableMetadataField<T> field, T value) {
        return file -> Objects.equals(value, file.get(field.fieldName));
    }
}
