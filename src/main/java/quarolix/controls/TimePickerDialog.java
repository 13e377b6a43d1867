/*
 * A dialog for choosing a reminder time, preloaded with an existing reminder's hour and minute
 * when one is given. OK builds a new reminder from the picker and sets reminderUpdated; Cancel
 * sets it to false; both then dismiss the dialog. Callers read the flag and getReminder from a
 * dismiss listener.
 */
package quarolix.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import quarolix.app.R;
import quarolix.entities.Reminder;
import quarolix.entities.User;
import quarolix.local.bal.ManageUsers;

public class TimePickerDialog extends Dialog implements View.OnClickListener{
    TimePicker timePicker;
    Button btnOk;
    Button btnCancel;
    Reminder reminder;
    /**
     * Public so a dismiss listener can check whether OK was pressed; it defaults to false.
     */
    public boolean reminderUpdated;
    User user;
    /**
     * Without a reminder, the picker keeps its default time.
     */
    public TimePickerDialog(Context context) {
        super(context);

    }

    public TimePickerDialog(Context context, Reminder reminder) {
        super(context);
        this.reminder = reminder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user is loaded when the dialog is created and saved back when OK is pressed.
        user = ManageUsers.getUser();
        setContentView(R.layout.activity_timepicker_dialog);
        timePicker = findViewById(R.id.timePicker);
        btnOk = findViewById(R.id.btnOk);
        btnCancel = findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        if(reminder != null) {
            // setHour and setMinute exist from API 23 (M); below that level the older
            // setCurrentHour and setCurrentMinute are used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                timePicker.setCurrentHour(reminder.getHours());
                timePicker.setCurrentMinute(reminder.getMinutes());
            } else{
                timePicker.setHour(reminder.getHours());
                timePicker.setMinute(reminder.getMinutes());
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOk:
                reminderUpdated = true;
                int hour, minute;
                // A new reminder replaces the one passed in, so only the hour and minute come from
                // the picker; any other fields keep the new object's defaults.
                reminder =new Reminder();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    hour = timePicker.getCurrentHour();
                    minute = timePicker.getCurrentMinute();
                } else {
                    hour = timePicker.getHour();
                    minute = timePicker.getMinute();
                }
                reminder.setHours(hour);
                reminder.setMinutes(minute);
                ManageUsers.updateUser(user);
                break;
            // There is no break here, but the case falls into default, which only breaks, so the
            // dismiss below runs for either button.
            case R.id.btnCancel:
                reminderUpdated = false;
            default:
                break;
        }
        this.dismiss();
    }

    public Reminder getReminder() {
        return reminder;
    }
}
