/*
 * A callback with one method for completion and one for an error.
 */
package popups;

public interface InterstitialCallback {
    void onComplete();

    void onError();
}
