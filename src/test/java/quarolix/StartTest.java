/*
 * Robolectric tests of how MainActivity starts: first with no intent extras, then with the
 * showlesson or showmessages extra. They check the stored user, the English verses, the scheduled
 * alarms and which page of the view pager is shown.
 */
package quarolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import quarolix.app.MainActivity;
import quarolix.app.R;
import quarolix.bal.VerseManager;
import quarolix.entities.User;
import quarolix.local.bal.ManageUsers;

public class StartTest extends AppTest {

    @Test
    public void firstStartMakesTheUserStoresItsLanguageAndSetsItsAlarms() throws Exception {
        MainActivity main = start();

        User user = ManageUsers.getUser();
        assertEquals("en", user.getTranslationLanguageCode());
        // Sums the English verses of every chapter from 1 to 114, so the expected total is 6236 +
        // 113 = 6349.
        int verses = 0;
        for (int chapter = 1; chapter <= 114; chapter++)
            verses += new VerseManager().getAllVerses(chapter, "en").size();
        assertEquals("all verses and a verse 0 in each chapter after the first", 6236 + 113, verses);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // shadowOf reads the alarms Robolectric has recorded, so this counts alarms that were set,
        // not alarms that fired.
        assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());
        // With no extra, the pager holds five pages and stays on page 0.
        assertEquals(5, main.getmViewPager().getChildCount());
        assertEquals(0, main.getmViewPager().getCurrentItem());
    }

    @Test
    public void showLessonOpensTheReaderOnTheLessonAndShowMessagesTheMessages() throws Exception {
        // A plain start comes first, so the later starts with extras are not first starts.
        start();
        MainActivity lesson = start(MainActivity.class, new Intent().putExtra("showlesson", true));
        assertEquals(1, lesson.getmViewPager().getCurrentItem());
        RecyclerView verses = lesson.findViewById(R.id.recyclerViewVerses);
        assertEquals("the stored lesson, 1:1 to 1:3", 3, verses.getAdapter().getItemCount());

        MainActivity messages = start(MainActivity.class, new Intent().putExtra("showmessages", true));
        // The showmessages extra moves the pager to page 4, the last of the five pages counted in
        // the first test.
        assertEquals(4, messages.getmViewPager().getCurrentItem());
        assertTrue(messages.findViewById(R.id.recyclerViewMessages).isShown());
    }
}
