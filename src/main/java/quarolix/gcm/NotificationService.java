/*
 * Turns an incoming push message into a stored inbox entry and a system notification.
 * onMessageReceived copies the notification's title and body, plus the optional description and
 * url data fields, into a Message. It puts that Message at the front of the list held by
 * MessageService and saves the list. It then shows a notification whose tap opens MainActivity
 * with the show-messages extra set. Push messages without a notification payload are dropped.
 */
package quarolix.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import quarolix.app.MainActivity;
import quarolix.constants.AppConstants;
import quarolix.entities.Message;
import quarolix.services.MessageService;
import quarolix.util.NotificationUtil;

import java.util.Date;
import java.util.List;

public class NotificationService extends FirebaseMessagingService {

    /**
     * The MessageService constructor clears its static cache, so the first getMyMessages call
     * after this service is created reads the list back from storage.
     */
    MessageService messageService = new MessageService();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            Message message = new Message();
            message.setTitle(remoteMessage.getNotification().getTitle());
            message.setBody(remoteMessage.getNotification().getBody());
            message.setReceived(new Date());

            // The description is set to empty only when a data payload exists; otherwise it keeps
            // whatever a new Message starts with, and the null-or-empty check below covers both
            // cases.
            if (remoteMessage.getData().size() > 0) {
                message.setDescription("");
                if (remoteMessage.getData().containsKey("description"))
                    message.setDescription(remoteMessage.getData().get("description"));

                if (remoteMessage.getData().containsKey("url"))
                    message.setUrl(remoteMessage.getData().get("url"));
            }

            List<Message> messages = messageService.getMyMessages();

            // The newest message goes to index 0, and saveMessages keeps only the first twenty, so
            // a twenty-first message pushes the oldest one out.
            if (messages.size() == 0) {
                messages.add(message);
            } else {
                messages.add(0, message);
            }

            messageService.saveMessages(messages);
            // Without a description the notification shows the body.
            String text = message.getDescription() == null || message.getDescription().length() == 0 ? message.getBody() : message.getDescription();
            showNotification(this, message.getTitle(), text);
        }
    }

    private void showNotification(Context context, String title, String message) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(AppConstants.SHOW_MESSAGES, true);
        NotificationUtil.showNotification(context, title, message, intent);
    }
}
