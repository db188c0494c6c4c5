// Replacement for Firebase Storage: a path under the folder that FirebaseStorage names.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Copies the object into the file; the listeners run on the main thread, as Storage's do. */
    public Task<FileDownloadTask.TaskSnapshot> getFile(File destinationFile) {
        try {
            String dir = System.getProperty("firebase.storage.dir");
            if (dir == null) {
                throw new IllegalStateException("firebase.storage.dir is not set");
            }
            Files.copy(new File(dir, path).toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(new FileDownloadTask.TaskSnapshot());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
