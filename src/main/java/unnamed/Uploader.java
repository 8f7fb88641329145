/*
 * Declares the single upload call, with the calling task passed as listener.
 */
package unnamed;

public interface Uploader {
    void upload(String host, int port, String path, String user, String password, RequestParams params, BaseTask listener);
}
