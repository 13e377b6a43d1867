/*
 * Tests the chapters and reader pages on a started MainActivity. It covers a tapped chapter row
 * with and without the API, long presses switching titles, swipe-driven verse playback and load
 * failure, the verse-of-the-day button and the lesson launch extra. Chapter rows are built
 * straight from the list adapter. player() reaches ReaderPageView's private MediaPlayer by
 * reflection, and stream() gives the audio data source expected for a chapter and verse.
 */
package quarolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

import quarolix.app.MainActivity;
import quarolix.app.R;
import quarolix.app.viewmanager.ReaderPageView;
import quarolix.app.viewmanager.ViewProvider;
import quarolix.bal.VerseManager;
import quarolix.constants.ApiConstants;
import quarolix.entities.Lesson;
import quarolix.entities.User;
import quarolix.local.bal.Crud;
import quarolix.local.bal.ManageUsers;
import quarolix.services.LessonService;

public class ReaderTest extends AppTest {

    private static RecyclerView verses(MainActivity main) {
        RecyclerView verses = main.findViewById(R.id.recyclerViewVerses);
        verses.measure(0, 0);
        // Rows get view holders only once laid out. A height of 100000 pixels leaves room for
        // every row of chapter 2, which has 287 rows.
        verses.layout(0, 0, 720, 100000);
        return verses;
    }

    private static String label(RecyclerView verses, int position) {
        return ((TextView) verses.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textViewVerseNumber)).getText().toString();
    }

    private static View chapterRow(MainActivity main, int position) {
        ListView chapters = main.findViewById(R.id.listViewChapters);
        return chapters.getAdapter().getView(position, null, chapters);
    }

    /**
     * Row 1 of the chapter list is chapter 2.
     */
    @Test
    public void aTappedChapterIsFetchedAndStoredThenShownFromStorage() throws Exception {
        MainActivity main = start();
        // Emptying the Verses table forces the tap to fetch chapter 2 from the API; waitFor then
        // holds until VerseManager has it.
        Crud.cleanTable("Verses");
        chapterRow(main, 1).performClick();
        assertEquals(1, main.getmViewPager().getCurrentItem());
        waitFor(() -> new VerseManager().getAllVerses(2, "en") != null);
        // Position n is labelled with verse n of the chapter, so position 255 is "2 : 255". That
        // leaves position 0 as an extra row; the swipe test shows it plays verse 1 of chapter 1.
        assertEquals("2 : 255", label(verses(main), 255));
        RecyclerView.Adapter adapter = verses(main).getAdapter();
        // One row is bound at position 0 and then rebound at position 1. The verse number must be
        // visible again after the rebind, so whatever position 0 does to that label must not carry
        // over.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(verses(main), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("a recycled row", View.VISIBLE, row.itemView.findViewById(R.id.textViewVerseNumber).getVisibility());

        // With the API stopped, tapping chapter 3 and then chapter 2 must still show chapter 2
        // from storage. finally restarts the server on the same port, because the app's base URL
        // was set once for the whole run.
        api.stop();
        try {
            chapterRow(main, 2).performClick();
            waitFor(() -> true);
            chapterRow(main, 1).performClick();
            waitFor(() -> true);
        } finally {
            restartApi();
        }
        // 287 is chapter 2's 286 verses plus the extra row at position 0.
        assertEquals(287, verses(main).getAdapter().getItemCount());
    }

    @Test
    public void aLongPressSwitchesTitlesAndTransliterations() throws Exception {
        MainActivity main = start();
        // Row 1, chapter 2, first shows its stored native title. A long press on any row, row 0
        // here, switches every row to the transliterated title, and a second long press switches
        // back.
        assertEquals("البقرة", ((TextView) chapterRow(main, 1).findViewById(R.id.textViewChapter)).getText());
        assertTrue(chapterRow(main, 0).performLongClick());
        assertEquals("Al-Baqarah", ((TextView) chapterRow(main, 1).findViewById(R.id.textViewChapter)).getText());
        assertTrue(chapterRow(main, 0).performLongClick());
        assertEquals("البقرة", ((TextView) chapterRow(main, 1).findViewById(R.id.textViewChapter)).getText());
    }

    @Test
    public void swipesPlayAVersePlayAllFromItAndStop() throws Exception {
        // Every stream reports a 1000 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity main = start();
        chapterRow(main, 1).performClick();
        waitFor(() -> true);
        ItemTouchHelper.Callback swipe = swipeCallback(verses(main));
        MediaPlayer player = player(main);

        // A left swipe plays one verse: position 5 plays 2:5, and position 0 plays 1:1.
        swipe.onSwiped(verses(main).findViewHolderForAdapterPosition(5), ItemTouchHelper.LEFT);
        assertEquals(stream(2, 5), shadowOf(player).getDataSource());
        waitFor(player::isPlaying);
        swipe.onSwiped(verses(main).findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        assertEquals("verse 0 plays 1:1", stream(1, 1), shadowOf(player).getDataSource());

        // A right swipe plays from that verse on. After 1100 ms, past the 1000 ms length, 2:4 has
        // been loaded. A second right swipe on the same row stops playback, and 3000 ms more do
        // not restart it.
        swipe.onSwiped(verses(main).findViewHolderForAdapterPosition(3), ItemTouchHelper.RIGHT);
        assertEquals(stream(2, 3), shadowOf(player).getDataSource());
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("the next verse follows", stream(2, 4), shadowOf(player).getDataSource());
        swipe.onSwiped(verses(main).findViewHolderForAdapterPosition(3), ItemTouchHelper.RIGHT);
        assertFalse(player.isPlaying());
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(player.isPlaying());
    }

    @Test
    public void aStreamLoadsOffTheMainThreadAndOneThatFailsLeavesThePlayerUsable() throws Exception {
        // A 500 ms preparation delay leaves the player in PREPARING right after a swipe. EMULATE
        // makes calls made in the wrong state behave as on a device instead of throwing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 500));
        MainActivity main = start();
        chapterRow(main, 1).performClick();
        waitFor(() -> true);
        ItemTouchHelper.Callback swipe = swipeCallback(verses(main));
        MediaPlayer player = player(main);
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        swipe.onSwiped(verses(main).findViewHolderForAdapterPosition(5), ItemTouchHelper.LEFT);
        assertEquals("still loading", ShadowMediaPlayer.State.PREPARING, shadowOf(player).getState());
        // An IO error during loading must show the playVerseError toast. The next left swipe, at
        // position 6, must still prepare within 500 ms and play 2:6.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.playVerseError), ShadowToast.getTextOfLatestToast());
        swipe.onSwiped(verses(main).findViewHolderForAdapterPosition(6), ItemTouchHelper.LEFT);
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(stream(2, 6), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    /**
     * Depends on the private field names viewProvider and mediaPlayer, and on the reader page
     * being stored under the key "Reader".
     */
    private static MediaPlayer player(MainActivity main) throws Exception {
        Field providerField = MainActivity.class.getDeclaredField("viewProvider");
        providerField.setAccessible(true);
        Field playerField = ReaderPageView.class.getDeclaredField("mediaPlayer");
        playerField.setAccessible(true);
        return (MediaPlayer) playerField.get(((ViewProvider) providerField.get(main)).getPageView("Reader"));
    }

    /**
     * The expected source is ApiConstants.BaseUrl followed by the Audio format filled with chapter
     * and verse.
     */
    private static DataSource stream(int chapter, int verse) {
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(ApiConstants.BaseUrl + String.format(ApiConstants.Audio, chapter, verse)));
    }

    @Test
    public void verseOfTheDayShowsTheStoredLesson() throws Exception {
        // The button opens pager index 1 with the stored lesson. Its three rows run from position
        // 0 and have no extra row, so position 2 is "1 : 3".
        MainActivity main = start();
        main.findViewById(R.id.btnVerseOfTheDay).performClick();
        assertEquals(1, main.getmViewPager().getCurrentItem());
        RecyclerView verses = verses(main);
        assertEquals(3, verses.getAdapter().getItemCount());
        assertEquals("1 : 3", label(verses, 2));
    }

    @Test
    public void showLessonWithNoStoredLessonFetchesTheUsersChapterAndStoresIt() throws Exception {
        // The first start creates the default user. The user is then switched to French, chapter 2
        // and verses "3-4", and the stored verses are cleared, so the lesson must be fetched.
        start();
        User user = ManageUsers.getUser();
        user.setTranslationLanguageCode("fr");
        user.setChapterNumber(2);
        user.setVersesJson("3-4");
        ManageUsers.updateUser(user);
        Crud.cleanTable("Verses");

        // A user now exists, so start does not wait for first-start downloads; the test waits for
        // the stored lesson instead.
        MainActivity main = start(MainActivity.class, new Intent().putExtra("showlesson", true));
        waitFor(() -> new LessonService().getLesson() != null);
        Lesson lesson = new LessonService().getLesson();
        assertEquals(3, lesson.getVerseFrom());
        assertEquals(4, lesson.getVerseTo());
        waitFor(() -> verses(main).getAdapter() != null);
        // The range 3 to 4 from versesJson becomes the lesson's from and to. The label confirms
        // that the reader shows chapter 2's verse 4 at position 2.
        assertEquals("2 : 4", label(verses(main), 2));
        assertNotNull(lesson.getVerses());
    }
}
