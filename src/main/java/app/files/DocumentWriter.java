package app.files;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Keeps downloaded documents in the app's download folder. */
public class DocumentWriter {

    private final File folder;

    public DocumentWriter(Context context) {
        File external = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        folder = external != null ? external : new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
    }

    /** The file a document of that name is kept in. */
    public File getFile(String name) {
        return new File(folder, name);
    }

    /** Writes content as the file name in the folder, replacing one of that name. */
    public void write(byte[] content, String name) throws IOException {
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(getFile(name))) {
            out.write(content);
        }
    }

    public boolean exists(String name) {
        return getFile(name).exists();
    }

    /** True when name is a plain file name and the folder can be made. */
    public boolean canWrite(String name) {
        return name != null && !name.isEmpty() && !name.contains("/") && !name.equals(".") && !name.equals("..")
                && (folder.isDirectory() || folder.mkdirs());
    }
}
