/*
 * Reads a picked file's display name and size: first from the content resolver's openable columns,
 * then, for file uris, from the file on disk; null when neither yields a result.
 */
package files;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/** Name and size of a picked file. */
public class FileInfo {

    private final String name;
    private final long size;

    private FileInfo(String name, long size) {
        this.name = name;
        this.size = size;
    }

    /** The file's info, or null when the uri cannot be read. */
    public static FileInfo from(Activity activity, Uri uri) {
        // The cursor is closed on every path; a query that throws or finds no row falls through to
        // the file check.
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int name = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int size = cursor.getColumnIndex(OpenableColumns.SIZE);
                // A missing column falls back to the uri's last path segment or to size 0, so 0
                // can mean unknown.
                return new FileInfo(name >= 0 ? cursor.getString(name) : uri.getLastPathSegment(),
                        size >= 0 ? cursor.getLong(size) : 0);
            }
        } catch (RuntimeException e) {
            // Unreadable: no info.
        }
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            java.io.File file = new java.io.File(uri.getPath());
            return file.exists() ? new FileInfo(file.getName(), file.length()) : null;
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
