/*
 * Shows the given text as a short toast in the given context.
 */
package quarolix.util;

import android.content.Context;
import android.widget.Toast;

public class MessageUtil {

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
