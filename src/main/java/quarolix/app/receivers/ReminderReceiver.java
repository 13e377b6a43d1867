/*
 * Schedules and handles daily reminder alarms for the current user. SetAlarm clears request codes
 * 1 through MAX_REMINDERS, then registers one inexact daily repeating broadcast per reminder, each
 * PendingIntent told apart by the reminder's 1-based position in the list; CancelAlarm finds one
 * of those codes again by the reminder's hour. When a broadcast arrives after a device boot,
 * onReceive registers every alarm again. Otherwise, if today is one of the user's reminder days,
 * it opens CoverUpActivity with SHOW_LESSON, or posts a missed-recitation notification while a
 * call is active.
 */
package quarolix.app.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import quarolix.app.CoverUpActivity;
import quarolix.app.MainActivity;
import quarolix.app.R;
import quarolix.constants.AppConstants;
import quarolix.dal.BaseDAL;
import quarolix.entities.Reminder;
import quarolix.entities.User;
import quarolix.local.bal.ManageUsers;
import quarolix.services.RestLogger;
import quarolix.util.MessageUtil;
import quarolix.util.NotificationUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Fills the shared BaseDAL.CurrentContext only while it is still unset, so a value
            // already in place is kept.
            if (BaseDAL.CurrentContext == null)
                BaseDAL.CurrentContext = context;

                String action = intent.getAction();
            // Boot broadcasts carry one of these two actions; the alarm's own intent is built with
            // no action, so it always takes the else branch.
            if (action != null && (action.equals(Intent.ACTION_BOOT_COMPLETED) || action.equals("android.intent.action.QUICKBOOT_POWERON"))) {
                //Alarms are lost when the phone restarts, so set them again
                ResetUserReminders(context);
            } else {
                if(!canRingToday())
                    return;//do nothing if cannot ring today

                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The lesson screen opens only when the phone is neither in a call nor ringing;
                // otherwise the reminder becomes a notification instead of interrupting the call.
                if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_RINGING) {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    // A partial wake lock keeps the CPU running while the activity start is issued
                    // and is released right after.
                    PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "quarolix:REMINDER");

                    wakeLock.acquire();
                    Intent notificationHandler = new Intent(context, CoverUpActivity.class);
                    // NEW_TASK is required to start an activity from a receiver's non-activity
                    // context; CLEAR_TASK and CLEAR_TOP replace any task the app already has open.
                    notificationHandler.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    notificationHandler.putExtra(AppConstants.SHOW_LESSON, true);
                    context.startActivity(notificationHandler);
                    wakeLock.release();
                }else{//notify
                    showNotification(context, context.getResources().getString(R.string.recitation), context.getResources().getString(R.string.missedRecitationMessage));
                }
            }
        }catch (Exception e){
            // Any failure while handling the broadcast is logged and shown as a generic error
            // toast.
            RestLogger.log(e);
            MessageUtil.showToast(context.getString(R.string.requestErrorMessage), context);
        }
    }

    //Shows a status bar notification
    private void showNotification(Context context, String title, String message) {
        Intent notificationHandler = new Intent(context, MainActivity.class);
        notificationHandler.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHandler.putExtra(AppConstants.SHOW_LESSON, true);

        NotificationUtil.showNotification(context, title, message, notificationHandler);
    }

    private boolean canRingToday(){
        String today = getToDay();
        User user = ManageUsers.getUser();
        // Matches by upper-case day name, so stored reminder days must be spelled as in getToDay;
        // e.g. a Tuesday alarm rings only if "TUESDAY" is in the list.
        return user.getReminderDays().contains(today);
    }

    private String getToDay(){
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the index minus one;
        // Wednesday gives 4 and days[3], "WEDNESDAY".
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String[] days = new String[]{"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};
        return days[today-1];
    }

    public static void ResetUserReminders(Context context){
        try{
            ReminderReceiver receiver = new ReminderReceiver();
            if (BaseDAL.CurrentContext == null)
                BaseDAL.CurrentContext = context;

            User user = ManageUsers.getUser();
            receiver.SetAlarm(context, user);
        }catch (Exception e){
            RestLogger.log(e);
            MessageUtil.showToast(e.getMessage(), context);
        }
    }

    public static boolean CancelUserReminders(Context context, int reminderHour){
        try{
            ReminderReceiver receiver = new ReminderReceiver();
            // Returns false only when this call throws; CancelAlarm reports its own failures
            // through its return value.
            return receiver.CancelAlarm(context, reminderHour);
        }catch (Exception e){
            RestLogger.log(e);
        }
        return false;
    }

    public void SetAlarm(Context context, User user) {
        try{
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, ReminderReceiver.class);
            List<Reminder> reminders = user.getReminders();

            // Clearing every possible request code first removes alarms left from an earlier,
            // longer reminder list, since the loop below only overwrites codes 1 to the list's
            // size.
            cancelAllAlarm(context, 1, AppConstants.MAX_REMINDERS);

            int i = 1;
            for (Reminder reminder : reminders) {
                Calendar cal = getAlarmCalendar(reminder.getHours(), reminder.getMinutes());

                // Every alarm uses the same intent, and the request code i keeps each
                // PendingIntent distinct, so cancelling one means rebuilding it with the same
                // code.
                PendingIntent pending = PendingIntent.getBroadcast(context, i, intent, 0);
                // A time already past today is pushed one day plus one millisecond ahead; e.g. a
                // 07:30 reminder set at 09:00 first fires tomorrow at 07:30, then about every 24
                // hours.
                long alarmTime = cal.getTimeInMillis() < Calendar.getInstance().getTimeInMillis() ? cal.getTimeInMillis() + AlarmManager.INTERVAL_DAY+1 : cal.getTimeInMillis();
                alarmManager.setInexactRepeating( AlarmManager.RTC_WAKEUP, alarmTime,  AlarmManager.INTERVAL_DAY, pending);
                i++;
            }
        }catch (Exception e){
            RestLogger.log(e);
            // On any failure the user's in-memory reminder list is emptied.
            user.setReminders(new ArrayList<>());
        }
    }

    private Calendar getAlarmCalendar(int hour, int minute){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        return cal;
    }

    private void cancelAllAlarm(Context context, int minIndex, int maxIndex) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // Bounds are inclusive, so codes minIndex through maxIndex are all cancelled; a thrown
            // exception ends the loop after logging.
            for (int i = minIndex; i <= maxIndex; i++) {
                Intent intent = new Intent(context, ReminderReceiver.class);
                PendingIntent pending = PendingIntent.getBroadcast(context, i, intent, 0);
                alarmManager.cancel(pending);
            }
        }catch (Exception e){
            RestLogger.log(e);
        }
    }

    private boolean CancelAlarm(Context context, int reminderHour) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Alarms are keyed by the 1-based position of the reminder in the user's list.
            int i = 1;
            // Stops at the first reminder with that hour; if none matches, i ends at the list size
            // plus one and that code is cancelled.
            for (Reminder reminder : ManageUsers.getUser().getReminders()) {
                if (reminder.getHours() == reminderHour)
                    break;
                i++;
            }
            Intent intent = new Intent(context, ReminderReceiver.class);
            PendingIntent pending = PendingIntent.getBroadcast(context, i, intent, 0);
            alarmManager.cancel(pending);
        }catch (Exception e){
            RestLogger.log(e);
            return false;
        }
        return true;
    }
}
