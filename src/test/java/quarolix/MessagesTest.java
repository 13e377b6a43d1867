/*
 * Tests the push-message path end to end. push builds a RemoteMessage bundle and feeds it straight
 * to the app's NotificationService. The tests then check what MessageService stored, what
 * NotificationManager was asked to show, and what the messages page and MessageActivity display.
 * Together they show that only pushes with notification keys are stored, newest first and capped
 * at twenty, and that a notification's tap intent opens MainActivity on pager index 4.
 */
package quarolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import quarolix.app.MainActivity;
import quarolix.app.MessageActivity;
import quarolix.app.R;
import quarolix.entities.Message;
import quarolix.gcm.NotificationService;
import quarolix.services.MessageService;

public class MessagesTest extends AppTest {

    /** Hands a push message to the app's messaging service, as the host does. */
    static void push(String title, String body, boolean notification) {
        // With notification false, only the data keys are set, so the message carries no
        // notification title or body.
        Bundle bundle = new Bundle();
        if (notification) {
            bundle.putString("gcm.n.title", title);
            bundle.putString("gcm.n.body", body);
            bundle.putString("gcm.notification.e", "1");
        }
        bundle.putString("from", "quarolix");
        // The title doubles as the message id, so each push in a test has its own id.
        bundle.putString("google.message_id", title);
        // These data keys become the stored Message's description and url; the first test checks
        // "about second".
        bundle.putString("description", "about " + title);
        bundle.putString("url", "https://example.org/" + title);
        // The service is created through Robolectric, but onMessageReceived is called directly, so
        // the push is handled before push returns.
        Robolectric.buildService(NotificationService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    @Test
    public void aPushIsStoredFirstAndNotifiedAndOpensTheMessagesPage() throws Exception {
        push("first", "body one", true);
        push("second", "body two", true);
        // This push has data only, and it is not stored: the count below is 2, not 3.
        push("data only", "", false);

        List<Message> messages = new MessageService().getMyMessages();
        assertEquals(2, messages.size());
        // Index 0 is the newest push.
        assertEquals("second", messages.get(0).getTitle());
        assertEquals("about second", messages.get(0).getDescription());
        assertEquals("https://example.org/second", messages.get(0).getUrl());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("second", notification.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent returns the Intent wrapped in the notification's PendingIntent, so the
        // test can launch exactly what a tap would.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // Starting MainActivity with that intent lands on the messages page, which means the
        // intent carries the messages extra.
        assertEquals(4, start(MainActivity.class, opens).getmViewPager().getCurrentItem());
    }

    @Test
    public void twentyNewestAreKept() {
        // Twenty-one pushes give twenty kept: m21 is first, m2 is last, and m1, the oldest, is
        // dropped.
        for (int i = 1; i <= 21; i++)
            push("m" + i, "b" + i, true);
        List<Message> messages = new MessageService().getMyMessages();
        assertEquals(20, messages.size());
        assertEquals("m21", messages.get(0).getTitle());
        assertEquals("m2", messages.get(19).getTitle());
    }

    @Test
    public void theMessagesPageListsThemASwipeRemovesOneAndATapOpensIt() throws Exception {
        push("first", "body one", true);
        push("second", "body two", true);
        MainActivity main = start();
        RecyclerView list = main.findViewById(R.id.recyclerViewMessages);
        // Without a measure and layout, the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        TextView date = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvDate);
        // The date row must read as two-digit day, month word, four-digit year and two-digit hours
        // and minutes.
        assertTrue(date.getText().toString(), date.getText().toString().matches("\\d\\d \\w+ \\d{4} \\d\\d:\\d\\d"));

        // Position 0 is "second", the newest. Swiping it removes it from both the adapter and
        // storage, leaving "first".
        swipeCallback(list).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        assertEquals(1, list.getAdapter().getItemCount());
        List<Message> stored = new MessageService().getMyMessages();
        assertEquals(1, stored.size());
        assertEquals("first", stored.get(0).getTitle());

        // Laying out again rebinds position 0 to "first" before it is clicked.
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row click starts MessageActivity; building that activity from the captured intent
        // shows which body and url it carries.
        Intent opened = shadowOf(main).getNextStartedActivity();
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, opened).setup().get();
        assertEquals("body one", ((TextView) message.findViewById(R.id.textViewBody)).getText().toString());
        TextView url = message.findViewById(R.id.textViewUrl);
        // The url is only checked as a link span, not as plain text.
        URLSpan[] links = ((Spanned) url.getText()).getSpans(0, url.length(), URLSpan.class);
        assertEquals("https://example.org/first", links[0].getURL());
    }
}
