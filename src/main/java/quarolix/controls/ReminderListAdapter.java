/*
 * Lists the user's reminder times with delete and edit actions, and shows or hides the add button
 * against the maximum reminder count. Deleting or editing stores the change on the user through
 * ManageUsers, resets the user's reminders in the reminder receiver, and redraws the list. Delete
 * removes nothing while only one reminder remains.
 */
package quarolix.controls;

import android.app.Activity;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import quarolix.app.MainActivity;
import quarolix.app.R;
import quarolix.app.receivers.ReminderReceiver;
import quarolix.constants.AppConstants;
import quarolix.entities.Reminder;
import quarolix.entities.User;
import quarolix.local.bal.ManageUsers;

import java.util.List;

public class ReminderListAdapter extends ArrayAdapter<Reminder> {
    private Activity context;
    private List<Reminder> reminders;
    FloatingActionButton btnAddReminder;
    public ReminderListAdapter(Activity context, List<Reminder> reminders, FloatingActionButton btnAddReminder) {
        super(context, R.layout.reminder_row, reminders);
        this.context = context;
        this.reminders = reminders;
        this.btnAddReminder = btnAddReminder;
        // The add button is shown only while a user exists and has fewer reminders than the limit;
        // if the limit were 5, four reminders would show it and five would hide it.
        if(ManageUsers.getUser() != null && ManageUsers.getUser().getReminders().size() < AppConstants.MAX_REMINDERS) {
            this.btnAddReminder.show();
        }
        else
            this.btnAddReminder.hide();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Rows are inflated with the main activity's inflater rather than the context passed
            // in.
            LayoutInflater layoutInflater = MainActivity.mainContext.getLayoutInflater();
            view = layoutInflater.inflate(R.layout.reminder_row, null, true);
        }
        ImageButton btnDelete = view.findViewById(R.id.btnDelete);
        // The position is captured from this bind, so the listener acts on the row currently shown
        // at that position.
        btnDelete.setOnClickListener( lview -> {
            if(reminders.size() > 1)
            {
                User user = ManageUsers.getUser();
                if(user != null){
                    // Removes from this adapter's list and then stores that same list on the user
                    // as its reminders.
                    reminders.remove(position);
                    user.setReminders(reminders);
                    ManageUsers.updateUser(user);
                    ReminderReceiver.ResetUserReminders(getContext());
                    notifyDataSetChanged();
                }
            }
            // After a deletion the count is below the limit again, so the add button is made
            // visible.
            btnAddReminder.show();
        });

        // With a single reminder the delete button is hidden, matching the size check in its
        // listener.
        if(this.reminders.size() == 1)
            btnDelete.setVisibility(View.INVISIBLE);

        TextView tvTime = view.findViewById(R.id.textViewTime);
        TextView tvMeridian = view.findViewById(R.id.textViewMeridian);
        // The time text comes from the reminder's toString, and the meridian is shown in its own
        // view.
        tvTime.setText(this.reminders.get(position).toString());
        tvMeridian.setText(this.reminders.get(position).getMeridian());
        view.setOnClickListener(lview -> {
            TimePickerDialog dialog = new TimePickerDialog(context, this.reminders.get(position));
            dialog.show();
            // The dialog reports a change only through its reminderUpdated flag, which is read
            // once the dialog closes.
            dialog.setOnDismissListener(dialogInterface -> {
                if(dialog.reminderUpdated){
                    User user = ManageUsers.getUser();
                    // Replaces the entry in the user's stored list, saves the user, and then
                    // points the adapter field at that list.
                    List<Reminder> reminders = user.getReminders();
                    reminders.set(position, dialog.getReminder());
                    ManageUsers.updateUser(user);
                    ReminderReceiver.ResetUserReminders(context);
                    this.reminders = reminders;
                    this.notifyDataSetChanged();
                    notifyDataSetInvalidated();
                }
            });
        });

        return view;
    }
}
