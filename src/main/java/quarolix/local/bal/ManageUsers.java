/*
 * Keeps the one app user as JSON in the multi-table content store under the User table name and
 * language "en", plus a static in-memory copy. updateUser writes both the store and the copy.
 * getUser prefers the copy and otherwise parses the stored JSON, returning null when nothing is
 * stored or parsing fails. getDefaultUser builds a starter user with every weekday as a reminder
 * day, saves it, and then requests the first lesson.
 */
package quarolix.local.bal;

import com.google.gson.Gson;

import quarolix.constants.UserDefaults;
import quarolix.dal.Tables;
import quarolix.entities.Reminder;
import quarolix.entities.User;
import quarolix.services.LessonService;
import quarolix.services.RestLogger;

import java.util.ArrayList;
import java.util.List;

public class ManageUsers extends BaseBAL {

    private static Gson gson = new Gson();
    private static User currentUser = null;

    public static void updateUser(User user) {
        ManageMultiTableContent.SaveTableContent(Tables.User, "en", gson.toJson(user));
        currentUser = user;
    }

    /**
     * A user parsed from storage is not put into currentUser, so every call before the next
     * updateUser parses the JSON again.
     */
    public static User getUser() {
        if (currentUser != null)
            return currentUser;

        try {
            String json = ManageMultiTableContent.getTableContent(Tables.User, "en");
            if (json.length() == 0)
                return null;

            return gson.fromJson(json, User.class);
        } catch (Exception e) {
            RestLogger.log(e);
        }
        return null;
    }

    public static User getDefaultUser() {
        User user = new User();
        user.setId(UserDefaults.Id);
        user.setChapterNumber(UserDefaults.ChapterNumber);
        user.setVersesJson(UserDefaults.VerseNumber);
        user.setLanguageCode(UserDefaults.LanguageCode);
        user.setChapterVerseCount(UserDefaults.ChapterVerseCount);
        user.setTranslationLanguageCode(UserDefaults.TranslationLanguageCode);
        user.setReminders(getDefaultReminders());
        user.setReminderDays("SUNDAY,MONDAY,TUESDAY,WEDNESDAY,THURSDAY,FRIDAY,SATURDAY");
        user.setMemorizeSmallChapters(true);

        // updateUser must run before saveLesson, because saveLesson reads the translation language
        // through getUser. On a fresh install getUser would otherwise return null, and the
        // exception would end up in the catch below.
        try {
            updateUser(user);
            new LessonService().saveLesson();
        } catch (Exception e) {
            RestLogger.log(e);
        }

        return user;
    }


    /**
     * Three default reminders, in this order: 9:30, 13:30 and 15:00.
     */
    private static List<Reminder> getDefaultReminders() {
        List<Reminder> reminders = new ArrayList<>();

        Reminder morning = new Reminder();
        morning.setName("Morning");
        morning.setHours(9);
        morning.setMinutes(30);
        reminders.add(morning);

        Reminder afternoon = new Reminder();
        afternoon.setName("Afternoon");
        afternoon.setHours(13);
        afternoon.setMinutes(30);
        reminders.add(afternoon);

        Reminder evening = new Reminder();
        evening.setName("Revision");
        evening.setHours(15);
        evening.setMinutes(0);
        reminders.add(evening);

        return reminders;
    }
}
