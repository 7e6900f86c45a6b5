/*
 * Callbacks through which the attach picker returns the user's choice: images singly or as lists,
 * a contact, a location, a document, or an error message.
 */
package attach;

import android.net.Uri;

import com.valtevel.woworker.beans.LocationEvent;

import java.util.ArrayList;

/** What the attach picker hands back. */
public interface AttachPickerListener {

    void onSingleImage(Uri uri);

    void onMultipleImages(ArrayList uris);

    void onContactSelected(Uri contact);

    void onLocationSelected(LocationEvent event);

    void onError(String message);

    void onImageList(ArrayList uris);

    void onImageSelected(Uri uri);

    void onDocumentSelected(Uri uri);
}
