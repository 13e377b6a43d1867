/*
 * An async result callback: onSuccess receives the data and onError receives the exception.
 */
package quarolix.local.bal;

public interface VolleyResponse<T> {
    void onSuccess(T data);
    void onError(Exception error);
}
