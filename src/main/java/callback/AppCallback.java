package callback;

/**
 * Told of a running video creation: the progress from 0 to 100, then the finished video's path.
 */
public interface AppCallback {
    void onProgress(int percent);

    void onVideoCreated(String videoPath);
}
