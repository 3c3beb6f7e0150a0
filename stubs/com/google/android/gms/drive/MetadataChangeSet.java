// Stand-in for the Play services Drive API's MetadataChangeSet (see Drive): the metadata of a file or
// folder to create; a custom property goes to the file's public or app-private properties.
package com.google.android.gms.drive;

import com.google.android.gms.drive.metadata.CustomPropertyKey;
import com.google.api.services.drive.model.File;

import java.util.HashMap;

public class MetadataChangeSet {
    final File metadata;

    private MetadataChangeSet(File metadata) {
        this.metadata = metadata;
    }

    public static class Builder {
        private final File metadata = new File();

        public Builder setTitle(String title) {
            metadata.setName(title);
            return this;
        }

        public Builder setMimeType(String mimeType) {
            metadata.setMimeType(mimeType);
            return this;
        }

        public Builder setStarred(boolean starred) {
            metadata.setStarred(starred);
            return this;
        }

        /**
         * Unlike Play services, which rejects oversized keys and values, this stores any key and
         * value, and a repeated key replaces the earlier value.
         */
        public Builder setCustomProperty(CustomPropertyKey key, String value) {
            boolean isPrivate = key.getVisibility() == CustomPropertyKey.PRIVATE;
            if (isPrivate && metadata.getAppProperties() == null) metadata.setAppProperties(new HashMap<>());
            if (!isPrivate && metadata.getProperties() == null) metadata.setProperties(new HashMap<>());
            (isPrivate ? metadata.getAppProperties() : metadata.getProperties()).put(key.getKey(), value);
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(metadata.clone());
        }
    }
}
