// Stand-in for the Play services Drive API's Metadata (see Drive): a file's metadata in the Drive
// stand-in; its custom properties are the file's public and app-private properties.
package com.google.android.gms.drive;

import com.google.android.gms.drive.metadata.CustomPropertyKey;
import com.google.api.services.drive.model.File;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.DriveServer;

public class Metadata {
    private final File file;

    Metadata(File file) {
        this.file = file;
    }

    public boolean isFolder() {
        return DriveServer.FOLDER_MIME_TYPE.equals(file.getMimeType());
    }

    public DriveId getDriveId() {
        return new DriveId(file.getId());
    }

    public Date getCreatedDate() {
        return new Date(file.getCreatedTime().getValue());
    }

    public String getDescription() {
        return file.getDescription();
    }

    public Map<CustomPropertyKey, String> getCustomProperties() {
        Map<CustomPropertyKey, String> properties = new LinkedHashMap<>();
        put(properties, file.getProperties(), CustomPropertyKey.PUBLIC);
        put(properties, file.getAppProperties(), CustomPropertyKey.PRIVATE);
        return properties;
    }

    private static void put(Map<CustomPropertyKey, String> into, Map<String, String> from, int visibility) {
        if (from != null) from.forEach((key, value) -> into.put(new CustomPropertyKey(key, visibility), value));
    }
}
