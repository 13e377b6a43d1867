/*
 * Fixed values shared across the app: a reminder limit of five, notification channel and topic
 * identifiers, intent extra keys, the log file name and three further string keys.
 */
package quarolix.constants;

public class AppConstants {
    public static final int MAX_REMINDERS=5;
    public static final String CHANNEL_DESCRIPTION = "quarolix_notification_channel_reminders";
    public static final String CHANNEL_ID = "quarolix_Notification";
    public static final String TOPIC = "Quarolix_";
    public static final String URL_INTENT = "url";
    public static final String BODY_INTENT = "body";
    public static final String DESCRIPTION_INTENT = "description";
    public static final String LoggerName="Quarolix.log";

    public static final String SHOW_MESSAGES = "showmessages";
    public static final String SHOW_LESSON = "showlesson";
    public static final String RIGHT_LEFT = "right-left";
}
