/*
 * Robolectric tests of reminders. Clicks drive the main screen's reminder list, add button and
 * weekday buttons, and each result is checked three ways: in the user stored by ManageUsers, in
 * the rows the list adapter renders, and in the alarms held by the shadowed AlarmManager. Each
 * test calls start() and relies on the data it sets up: three reminders at 09:30, 13:30 and 15:00,
 * with every weekday chosen. The last two tests call ReminderReceiver directly with a boot intent
 * and with an alarm's saved intent. They check the request codes and intervals of the alarms it
 * sets, and what it starts or posts depending on call state and the chosen days.
 */
package quarolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import quarolix.app.CoverUpActivity;
import quarolix.app.MainActivity;
import quarolix.app.R;
import quarolix.app.receivers.ReminderReceiver;
import quarolix.entities.User;
import quarolix.local.bal.ManageUsers;

public class RemindersTest extends AppTest {

    /**
     * Asks the adapter for a fresh view at each position, so the text does not depend on which
     * rows the ListView has laid out. Time and meridian are joined with a space, so "09:30" and
     * "AM" give "09:30 AM".
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.textViewTime)).getText() + " " + ((TextView) row.findViewById(R.id.textViewMeridian)).getText());
        }
        return rows;
    }

    /**
     * The opener's click must show the time dialog, and the hour is given in 24-hour form. The
     * latest dialog is looked up twice, so nothing may open another dialog between the lookup and
     * the OK click.
     */
    private static void pickTime(View opener, int hour, int minute) throws Exception {
        opener.performClick();
        TimePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.timePicker);
        picker.setHour(hour);
        picker.setMinute(minute);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        waitFor(() -> true);
    }

    /**
     * Each call reads the shadow's current list, so it reflects any cancels and new schedules made
     * since the last call.
     */
    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarms).getScheduledAlarms();
    }

    @Test
    public void remindersAreAddedChangedAndDeletedAndTheAlarmsFollow() throws Exception {
        MainActivity main = start();
        ListView list = main.findViewById(R.id.listViewReminders);
        FloatingActionButton add = main.findViewById(R.id.btnAddReminder);
        // The starting reminders show in 12-hour form, with 13:30 as "01:30 PM".
        assertEquals(List.of("09:30 AM", "01:30 PM", "03:00 PM"), rows(list));

        pickTime(add, 21, 5);
        // 21:05 shows as "09:05 PM" after the existing rows, and one more alarm is scheduled, four
        // in all.
        assertEquals(List.of("09:30 AM", "01:30 PM", "03:00 PM", "09:05 PM"), rows(list));
        assertEquals(4, alarms().size());
        pickTime(add, 21, 5);
        // Adding a time that already exists leaves the count at four.
        assertEquals("no duplicate", 4, list.getCount());
        pickTime(add, 6, 0);
        // 06:00 makes the fifth reminder, so the count is checked in the stored user rather than
        // in the rows.
        assertEquals(5, ManageUsers.getUser().getReminders().size());
        // Two seconds of main-looper time are run first, so a posted or delayed hide of the add
        // button has taken effect by the time five reminders are checked as the cap.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("at most five", View.GONE, add.getVisibility());

        // Clicking a row opens the same time dialog for that reminder. The edit shows in row 0 and
        // in the stored reminder at index 0, whose hours stay in 24-hour form (10).
        pickTime(list.getAdapter().getView(0, null, list), 10, 45);
        assertEquals("10:45 AM", rows(list).get(0));
        assertEquals(10, ManageUsers.getUser().getReminders().get(0).getHours());

        // The row view is fetched again on each pass because every delete changes the adapter's
        // data. Five deletes would remove every reminder, but the last one is kept.
        for (int i = 0; i < 5; i++)
            list.getAdapter().getView(0, null, list).findViewById(R.id.btnDelete).performClick();
        assertEquals("never the last", 1, ManageUsers.getUser().getReminders().size());
        // The one remaining reminder hides its delete button with INVISIBLE rather than GONE, and
        // only its alarm remains.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.btnDelete).getVisibility());
        assertEquals(1, alarms().size());
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With fewer than five reminders, the add button is shown again after the same looper
        // delay.
        assertEquals(View.VISIBLE, add.getVisibility());
    }

    @Test
    public void weekdaysToggleAndOneAlwaysStays() throws Exception {
        MainActivity main = start();
        // The buttons run from Sunday to Saturday, as the stored day string shows: clicking
        // button2 removes MONDAY from the full list.
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7};
        main.findViewById(R.id.button2).performClick();
        assertEquals("SUNDAY,TUESDAY,WEDNESDAY,THURSDAY,FRIDAY,SATURDAY,", ManageUsers.getUser().getReminderDays());
        for (int button : buttons)
            if (button != R.id.button2)
                main.findViewById(button).performClick();
        // Each of the other six buttons is clicked off in turn, but SATURDAY, the last one
        // clicked, stays because removing it would leave no day chosen.
        assertEquals("SATURDAY,", ManageUsers.getUser().getReminderDays());
        main.findViewById(R.id.button2).performClick();
        // Monday is turned back on and stored in weekday order, before SATURDAY.
        assertEquals("MONDAY,SATURDAY,", ManageUsers.getUser().getReminderDays());

        ViewPager pager = main.getmViewPager();
        // Setting the same adapter again makes the pager rebuild its pages, so the clicks below
        // reach freshly bound buttons, which must still refuse to clear the last day.
        pager.setAdapter(pager.getAdapter());
        main.findViewById(R.id.button2).performClick();
        main.findViewById(R.id.button7).performClick();
        assertEquals("shown again, one still stays", "SATURDAY,", ManageUsers.getUser().getReminderDays());
    }

    @Test
    public void bootSetsOneAlarmPerReminder() throws Exception {
        start();
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The alarms set by start() are cancelled first, so only the ones set by the boot
        // broadcast are counted.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms())
            manager.cancel(alarm.operation);
        new ReminderReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<Integer> codes = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            codes.add(shadowOf(alarm.operation).getRequestCode());
            // Each alarm repeats daily, and its PendingIntent request code identifies the reminder
            // it belongs to.
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        }
        // The shadow's order is not relied on, so codes are sorted before comparing; the three
        // starting reminders give 1, 2 and 3.
        codes.sort(null);
        assertEquals(List.of(1, 2, 3), codes);

        // Passing 13 cancels only code 2, which the assertion message ties to the 13:30 reminder;
        // the call reports success with true.
        assertTrue(ReminderReceiver.CancelUserReminders(RuntimeEnvironment.getApplication(), 13));
        codes.clear();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms())
            codes.add(shadowOf(alarm.operation).getRequestCode());
        codes.sort(null);
        assertEquals("the 13:30 reminder's alarm", List.of(1, 3), codes);
    }

    @Test
    public void anAlarmOpensTheLessonOrNotifiesDuringACallOnChosenDaysOnly() throws Exception {
        start();
        Application app = RuntimeEnvironment.getApplication();
        // The saved intent of a scheduled alarm is what the receiver would get when that alarm
        // fires.
        Intent alarm = shadowOf(alarms().get(0).operation).getSavedIntent();

        new ReminderReceiver().onReceive(app, alarm);
        Intent lesson = shadowOf(app).getNextStartedActivity();
        assertEquals(CoverUpActivity.class.getName(), lesson.getComponent().getClassName());
        // Started with the receiver's intent, the lesson screen opens on pager page 1 and lists
        // three verse rows.
        CoverUpActivity cover = start(CoverUpActivity.class, lesson);
        assertEquals(1, cover.getmViewPager().getCurrentItem());
        assertEquals(3, ((RecyclerView) cover.findViewById(R.id.recyclerViewVerses)).getAdapter().getItemCount());

        // With a call off-hook, the receiver starts no activity and posts the missed-recitation
        // notification instead. Tapping that notification opens MainActivity with showlesson set.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        new ReminderReceiver().onReceive(app, alarm);
        assertNull(shadowOf(app).getNextStartedActivity());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification missed = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.missedRecitationMessage), missed.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(missed.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("showlesson", false));
        // A pushed message posts its own notification, and the one now at index 0 carries
        // showmessages instead.
        MessagesTest.push("news", "body", true);
        Notification news = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(shadowOf(news.contentIntent).getSavedIntent().getBooleanExtra("showmessages", false));

        notifications.cancelAll();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        String[] days = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};
        User user = ManageUsers.getUser();
        // Calendar numbers SUNDAY as 1, so DAY_OF_WEEK % 7 indexes tomorrow's name. On a Monday
        // (2), index 2 is TUESDAY; on a Saturday (7), index 0 is SUNDAY. With only tomorrow
        // chosen, today's alarm starts nothing and posts nothing.
        user.setReminderDays(days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7] + ",");
        ManageUsers.updateUser(user);
        new ReminderReceiver().onReceive(app, alarm);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
