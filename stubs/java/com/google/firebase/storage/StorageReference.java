/**
 * Stand-in for Firebase Storage's StorageReference, for running the app under Robolectric: the
 * object at path P is the file &lt;dir&gt;/P, where dir is the system property hinario.storage.dir
 * (default stubs/data/storage, relative to the working directory).
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {
    private static final String DIR_PROPERTY = "hinario.storage.dir";
    private static final String DEFAULT_DIR = "stubs/data/storage";

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /**
     * Joins the path below this one with '/', dropping empty segments, so "tv/rg/" and "1" give
     * "tv/rg/1".
     */
    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                if (joined.length() > 0) {
                    joined.append('/');
                }
                joined.append(segment);
            }
        }
        return new StorageReference(joined.toString());
    }

    /**
     * The whole file, as a task that is already complete: its success and failure listeners are
     * still called on the main thread. A missing file, or one larger than maxDownloadSizeBytes,
     * fails with a StorageException.
     */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        File file = new File(System.getProperty(DIR_PROPERTY, DEFAULT_DIR), path);
        if (!file.isFile()) {
            return Tasks.forException(new StorageException("Object does not exist at location: " + path));
        }
        if (file.length() > maxDownloadSizeBytes) {
            return Tasks.forException(new StorageException("Object at " + path + " is " + file.length()
                    + " bytes, more than the maximum of " + maxDownloadSizeBytes));
        }
        try {
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Tasks.forException(new StorageException("Cannot read object at " + path + ": " + e.getMessage(), e));
        }
    }
}
