/*
 * Logs an exception and its stack trace at error level under the app's logger tag.
 */
package quarolix.services;

import android.util.Log;

import quarolix.constants.AppConstants;

public class RestLogger {
    public static void log(Exception error) {
        Log.e(AppConstants.LoggerName, String.valueOf(error), error);
    }
}
