package android.support.v4.media;

/**
 * Receives the progress messages of a running task.
 */
public interface e {
    void onProgress(String message);
}
