// Stand-in for Google Drive's server, which can't be reached here: each running application gets one
// drive, kept under its files dir (drive/<id> holds a file's bytes, drive/<id>.json its metadata as a
// Drive v3 File resource). The Drive REST client reaches it through Transport, the HttpTransport that
// AndroidHttp hands out (files: list with a q of "and"-joined = / != terms, get, get with alt=media,
// delete); the Play services Drive API (com.google.android.gms.drive) works on it directly.
package standin;

import android.app.ActivityThread;
import android.app.Application;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.testing.http.MockLowLevelHttpRequest;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DriveServer {
    public static final String ROOT = "root";
    public static final String FOLDER_MIME_TYPE = "application/vnd.google-apps.folder";

    private static final Map<Application, DriveServer> drives = new WeakHashMap<>();
    private static final GsonFactory JSON = GsonFactory.getDefaultInstance();
    private static final Pattern TERM = Pattern.compile("(\\w+) (!?=) (?:'([^']*)'|(true|false))");

    private final java.io.File dir;

    private DriveServer(Application app) {
        dir = new java.io.File(app.getFilesDir(), "drive");
        dir.mkdirs();
    }

    /** The drive of the running application. */
    public static synchronized DriveServer get() {
        return drives.computeIfAbsent(ActivityThread.currentApplication(), DriveServer::new);
    }

    /** Adds a file with the given metadata (name, mime type, parents, properties...) and bytes. */
    public synchronized File create(File metadata, byte[] content) throws IOException {
        File file = metadata.clone().setId(UUID.randomUUID().toString().replace("-", ""))
                .setCreatedTime(new DateTime(System.currentTimeMillis())).setTrashed(false);
        Files.write(contentFile(file.getId()).toPath(), content);
        Files.writeString(metadataFile(file.getId()).toPath(), JSON.toString(file));
        return file;
    }

    /** Every file, oldest first. */
    public synchronized List<File> files() throws IOException {
        List<File> files = new ArrayList<>();
        java.io.File[] entries = dir.listFiles((d, name) -> name.endsWith(".json"));
        for (java.io.File entry : entries) files.add(JSON.fromString(Files.readString(entry.toPath()), File.class));
        files.sort(Comparator.comparingLong((File f) -> f.getCreatedTime().getValue()).thenComparing(File::getId));
        return files;
    }

    /** The file's metadata, or null when there is no such file. */
    public synchronized File file(String id) throws IOException {
        java.io.File entry = metadataFile(id);
        return entry.isFile() ? JSON.fromString(Files.readString(entry.toPath()), File.class) : null;
    }

    /** Where the file's bytes are kept. */
    public java.io.File contentFile(String id) {
        return new java.io.File(dir, id);
    }

    /** Removes the file; false when there was none. */
    public synchronized boolean delete(String id) {
        return metadataFile(id).delete() & contentFile(id).delete();
    }

    private java.io.File metadataFile(String id) {
        return new java.io.File(dir, id + ".json");
    }

    /** Whether the file meets every term of a Drive query such as "name = 'x' and trashed = false". */
    private static boolean matches(File file, String q) {
        // Only top-level fields compared with = or != and joined by and are understood here;
        // Drive's query language also has or, not, contains, other comparisons and 'id' in
        // parents, which this stub answers with 400.
        if (q == null) return true;
        for (String term : q.split(" and ")) {
            Matcher m = TERM.matcher(term.trim());
            if (!m.matches()) throw new IllegalArgumentException("Invalid query term: " + term);
            String expected = m.group(3) != null ? m.group(3) : m.group(4);
            boolean equal = expected.equals(String.valueOf(file.get(m.group(1))));
            if (equal == m.group(2).equals("!=")) return false;
        }
        return true;
    }

    /** The Drive REST API (drive/v3/files...) answered from the running application's drive. */
    public static final class Transport extends HttpTransport {
        @Override
        protected LowLevelHttpRequest buildRequest(String method, String url) {
            return new MockLowLevelHttpRequest(url) {
                @Override
                public LowLevelHttpResponse execute() throws IOException {
                    return answer(method, new GenericUrl(url));
                }
            };
        }

        private static MockLowLevelHttpResponse answer(String method, GenericUrl url) throws IOException {
            DriveServer drive = get();
            List<String> path = url.getPathParts();
            int at = path.indexOf("files");
            if (at < 0) return error(404, "Not found: " + url.getRawPath());
            if (at == path.size() - 1 && method.equals("GET")) {
                List<File> found = new ArrayList<>();
                try {
                    for (File file : drive.files()) if (matches(file, (String) url.getFirst("q"))) found.add(file);
                } catch (IllegalArgumentException e) {
                    return error(400, e.getMessage());
                }
                // All matches come in one page with their full metadata; Drive pages a list with
                // nextPageToken and, unless fields asks for more, gives only id, name, mimeType
                // and kind.
                return json(new FileList().setFiles(found));
            }
            String id = path.get(at + 1);
            File file = drive.file(id);
            if (file == null) return error(404, "File not found: " + id + ".");
            if (method.equals("DELETE")) {
                // Only this one entry goes; when Drive deletes a folder it also deletes the files
                // in it, which stay here.
                drive.delete(id);
                return new MockLowLevelHttpResponse().setStatusCode(204);
            }
            if ("media".equals(url.getFirst("alt"))) {
                return new MockLowLevelHttpResponse().setContentType(file.getMimeType())
                        .setContent(Files.readAllBytes(drive.contentFile(id).toPath()));
            }
            // Any other method on a file, such as the PATCH that Drive uses to update it, is
            // answered here as a plain get and changes nothing.
            return json(file);
        }

        private static MockLowLevelHttpResponse json(Object body) throws IOException {
            return new MockLowLevelHttpResponse().setContentType("application/json; charset=UTF-8")
                    .setContent(JSON.toString(body));
        }

        private static MockLowLevelHttpResponse error(int code, String message) throws IOException {
            Map<String, Object> error = Map.of("code", code, "message", message);
            return json(Map.of("error", error)).setStatusCode(code);
        }
    }
}
