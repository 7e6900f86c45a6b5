/*
 * Downloads a document's bytes through RequestCore, saves them with DocumentWriter, and launches a
 * viewer for the saved file. start first checks that the document's name can be written. It then
 * builds the URL with the device id and app version, and on success writes the file, notifies the
 * listener and opens the file, in that order. The viewer receives a FileProvider content URI with
 * read permission granted, and every failure on the way is reported through listener.failureCall.
 */
package app.strings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.valtevel.woworker.beans.Document;
import com.valtevel.woworker.utils.exceptions.UnknownException;
import com.valtevel.woworker.utils.exceptions.WriteDocumentException;

import java.io.File;
import java.io.IOException;

import app.files.DocumentWriter;
import app.requests.RequestCore;
import feed.FeedListener;

/**
 * Fetches a document into the documents folder, tells the listener, and opens it in a viewer
 * (started for requestCode). Failures go to listener.failureCall.
 */
public class DocumentDownloader {

    /**
     * Used both as the Context for writing and as the Activity that starts the viewer for a
     * result.
     */
    private final Activity activity;
    private final Document document;
    private final FeedListener listener;
    private final int requestCode;

    public DocumentDownloader(Activity activity, Document document, FeedListener listener, int requestCode) {
        this.activity = activity;
        this.document = document;
        this.listener = listener;
        this.requestCode = requestCode;
    }

    public void start() {
        DocumentWriter writer = new DocumentWriter(activity);
        // The check runs before any network traffic, so a name that cannot be written fails at
        // once without a request.
        if (!writer.canWrite(document.getName())) {
            listener.failureCall(new WriteDocumentException(document.getName()));
            return;
        }
        // The document's own URL is kept, and only the device and version parameters are added to
        // it.
        String url = RequestFactory.documentRequest(document.getUrl(), DeviceInfo.getDeviceId(activity),
                DeviceInfo.getAppVersion(activity));
        RequestCore.get(url, byte[].class, (bytes, body) -> {
            try {
                // Writing must finish before the listener is told and before open reads the file
                // back by name. An IOException skips both and is reported instead.
                writer.write(bytes, document.getName());
                listener.onDocumentDownloaded(document);
                open(writer.getFile(document.getName()));
            } catch (IOException e) {
                listener.failureCall(new WriteDocumentException(e.getMessage()));
            }
        }, listener, null);
    }

    private void open(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        try {
            activity.startActivityForResult(viewIntent(activity, file, type != null ? type : "*/*"), requestCode);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            listener.failureCall(new UnknownException(e.getMessage()));
        }
    }

    /** Shows a downloaded file of that type in a viewer app, through the app's documents provider. */
    public static Intent viewIntent(Activity activity, File file, String type) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(documentUri(activity, file), type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** A downloaded file's address for other apps, through the app's documents provider. */
    public static Uri documentUri(Activity activity, File file) {
        // The authority is the package name plus ".documents", and it must match the FileProvider
        // declared for the app.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".documents", file);
    }
}
