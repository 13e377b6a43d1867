/*
 * Builds the reminders page: a list of the user's reminders with an add button, plus seven day
 * toggles stored as the user's reminder days. Adding goes through a TimePickerDialog, and on
 * dismiss a reminder the user does not already have is appended, the user is saved,
 * ReminderReceiver.ResetUserReminders is called and the list is rebuilt. The add button is hidden
 * once the count reaches MAX_REMINDERS. Day state lives in selectedDays and selectedDayCount, is
 * saved after every accepted toggle, and at least one day always stays selected.
 */
package quarolix.app.viewmanager;

import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import quarolix.app.MainActivity;
import quarolix.app.R;
import quarolix.app.receivers.ReminderReceiver;
import quarolix.constants.AppConstants;
import quarolix.controls.ReminderListAdapter;
import quarolix.controls.TimePickerDialog;
import quarolix.entities.Reminder;
import quarolix.entities.User;
import quarolix.local.bal.ManageUsers;

import java.util.Collections;
import java.util.List;

/**
 * Shows the reminders page
 */

public class RemindersPageView extends PageView {
    public RemindersPageView(MainActivity mainActivity, ViewProvider viewProvider) {
        super(mainActivity, viewProvider);
    }

    FloatingActionButton btnAddReminder;
    /**
     * Index 0 is Sunday, matching button1 through button7 in order; the names are also the tokens
     * saved in the reminder-days string.
     */
    String[] dayNames = new String[]{"SUNDAY","MONDAY","TUESDAY","WEDNESDAY","THURSDAY","FRIDAY","SATURDAY"};
    Boolean[] selectedDays=new Boolean[]{true,true,true,true,true,true,true};
    /**
     * Must equal the number of true entries in selectedDays; toggleDay relies on it to stop the
     * last day being turned off.
     */
    int selectedDayCount = 7;
    Button[] dayButtons = new Button[7];
    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {

        View rootView = inflater.inflate(R.layout.fragment_reminderpage, container, false);
        ListView listViewReminders = rootView.findViewById(R.id.listViewReminders);
        btnAddReminder = rootView.findViewById(R.id.btnAddReminder);
        bindReminders(listViewReminders);
        btnAddReminder.setOnClickListener(v -> {
            TimePickerDialog timePickerDialog = new TimePickerDialog(mainContext);
            timePickerDialog.show();
            timePickerDialog.setOnDismissListener(dialog -> {
                // Nothing changes when the dialog closes without the flag set.
                if (timePickerDialog.reminderUpdated) {
                    Reminder reminder = timePickerDialog.getReminder();
                    User user = ManageUsers.getUser();
                    // contains relies on Reminder equality, so a duplicate is neither added nor
                    // saved.
                    if (!user.getReminders().contains(reminder)) {
                        user.getReminders().add(reminder);
                        ManageUsers.updateUser(user);
                        ReminderReceiver.ResetUserReminders(mainContext);
                        ReminderListAdapter remAdapter = new ReminderListAdapter(mainContext, ManageUsers.getUser().getReminders(), btnAddReminder);
                        listViewReminders.setAdapter(remAdapter);
                    }
                    // The button state is checked even when the reminder was a duplicate.
                    if (user.getReminders().size() < AppConstants.MAX_REMINDERS)
                        btnAddReminder.show();
                    else
                        btnAddReminder.hide();
                }
            });
        });

        dayButtons[0] = rootView.findViewById(R.id.button1);
        dayButtons[1] = rootView.findViewById(R.id.button2);
        dayButtons[2] = rootView.findViewById(R.id.button3);
        dayButtons[3] = rootView.findViewById(R.id.button4);
        dayButtons[4] = rootView.findViewById(R.id.button5);
        dayButtons[5] = rootView.findViewById(R.id.button6);
        dayButtons[6] = rootView.findViewById(R.id.button7);

        // When no days are stored, selectedDays keeps its current values.
        String txtDays = ManageUsers.getUser().getReminderDays();
        // The page can be built again, so the count starts over from all seven.
        selectedDayCount = 7;
        for(int i=0;i< 7;i++)
        {
            int finalI = i;
            dayButtons[i].setOnClickListener(v->toggleDay(v, finalI));
            if(txtDays!=null) {
                // Matches by name. For "MONDAY,FRIDAY," only indices 1 and 5 stay selected, and
                // the count falls from 7 to 2.
                selectedDays[i] = txtDays.contains(dayNames[i]);
                if(!selectedDays[i])
                    selectedDayCount--;
            }
            dayButtons[i].setTextColor(Color.parseColor(selectedDays[i]?"#ffffff":"#000000"));
            // Context.getDrawable exists only from Lollipop, so older versions get flat background
            // colors instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                dayButtons[i].setBackground(mainContext.getDrawable(selectedDays[i]? R.drawable.round_button : R.drawable.round_button_disabled));
            }
            else {
                dayButtons[i].setBackgroundColor(Color.parseColor(selectedDays[i]?"#212121":"#d6d7d7"));
            }
        }
        return rootView;
    }

    /**
     * Flips one day and adjusts the count. If only Monday is selected and it is tapped, the count
     * reaches 0, Monday is turned back on, and nothing is redrawn or saved.
     */
    private void toggleDay(View v, int day) {
        selectedDays[day]=!selectedDays[day];
        if(selectedDays[day])
            selectedDayCount++;
        else
            selectedDayCount--;
        // at least one day has to stay selected
        if(selectedDayCount==0) {
            selectedDayCount++;
            selectedDays[day]=true;
        } else {
            // v is the same button as dayButtons[day].
            Button button = (Button) v;
            button.setTextColor(Color.parseColor(selectedDays[day] ? "#ffffff" : "#000000"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dayButtons[day].setBackground(mainContext.getDrawable(selectedDays[day]?R.drawable.round_button:R.drawable.round_button_disabled));
            } else {
                dayButtons[day].setBackgroundColor(Color.parseColor(selectedDays[day] ? "#212121" : "#d6d7d7"));
            }

            User user = ManageUsers.getUser();
            user.setReminderDays(getSelectedDaysString());
            ManageUsers.updateUser(user);
        }
    }

    /**
     * Sunday and Wednesday selected give "SUNDAY,WEDNESDAY," with a trailing comma.
     */
    private String getSelectedDaysString() {
        String selectedDayString ="";
        for(int i=0;i< 7;i++)
        {
            if(selectedDays[i])
                selectedDayString+=dayNames[i]+",";
        }
        return selectedDayString;
    }

    private void bindReminders(ListView listViewReminders) {
        if(listViewReminders!=null) {
            final User user = ManageUsers.getUser();
            if(user!=null) {
                List<Reminder> reminders = user.getReminders();
                // Sorts the list returned by getReminders by Reminder's natural order before it is
                // bound.
                Collections.sort(reminders);
                ReminderListAdapter remAdapter = new ReminderListAdapter(mainContext, reminders, btnAddReminder);
                listViewReminders.setAdapter(remAdapter);
                // The same MAX_REMINDERS limit as in the add flow decides the button's initial
                // state.
                if (user.getReminders().size() < AppConstants.MAX_REMINDERS)
                    btnAddReminder.show();
                else
                    btnAddReminder.hide();
            }
        }
    }
}
