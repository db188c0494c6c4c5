// Replacement for Firebase Storage: what a finished download reports.
package com.google.firebase.storage;

public final class FileDownloadTask {
    private FileDownloadTask() {}

    public static final class TaskSnapshot {
        TaskSnapshot() {}
    }
}
