/*
 * Records the single result of a VolleyResponse call, data or error, and sets done either way so a
 * test can wait on that flag.
 */
package quarolix;

import quarolix.local.bal.VolleyResponse;

/** Keeps what a service answered. */
class Answer<T> implements VolleyResponse<T> {
    T data;
    Exception error;
    boolean done;

    @Override
    public void onSuccess(T data) {
        this.data = data;
        done = true;
    }

    @Override
    public void onError(Exception error) {
        this.error = error;
        done = true;
    }
}
