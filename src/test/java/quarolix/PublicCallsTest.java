/*
 * Calls public methods of User, Chapter, FileManager and LessonService directly, and pins down
 * their results. Verse strings parse as comma lists, as ranges given in either order, or as one
 * number. Chapter.parse reads counts and nested verses from JSON. Saving a file twice keeps only
 * the last content. updateLesson changes both the stored lesson and the user's chapter.
 */
package quarolix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import quarolix.entities.Chapter;
import quarolix.entities.Lesson;
import quarolix.entities.User;
import quarolix.local.bal.ManageUsers;
import quarolix.services.LessonService;
import quarolix.util.FileManager;

/** The public calls that nothing in the app calls yet. */
public class PublicCallsTest extends AppTest {

    @Test
    public void versesArrayReadsListsRangesAndSingleNumbers() {
        assertArrayEquals(new int[]{3, 5, 9}, User.getVersesArray("3,5,9"));
        // A reversed range "5-2" still gives ascending verses 2 to 5.
        assertArrayEquals(new int[]{2, 3, 4, 5}, User.getVersesArray("5-2"));
        assertArrayEquals(new int[]{7}, User.getVersesArray("7"));
        // The range 284 to 288 gets five slots, but only 284 to 286 are filled and the last two
        // stay 0.
        assertArrayEquals(new int[]{284, 285, 286, 0, 0}, User.getVersesArray("284-288"));
    }

    @Test
    public void chapterParseAndFilesRoundTrip() throws Exception {
        Chapter chapter = Chapter.parse(new JSONObject("{\"chapterNumber\":2,\"verses\":286,\"descendLocation\":\"Madani\",\"verseList\":[{\"verseNumber\":1}]}"));
        assertEquals(286, chapter.getVerses());
        assertEquals(1, chapter.getVerseList().get(0).getVerseNumber());

        // The second save replaces the content. Reading a missing file returns an empty string
        // instead of throwing.
        assertTrue(FileManager.SaveFile("chapter.dat", "first"));
        assertTrue(FileManager.SaveFile("chapter.dat", "second"));
        assertEquals("second", FileManager.ReadFromFile("chapter.dat"));
        assertEquals("", FileManager.ReadFromFile("missing.dat"));
    }

    @Test
    public void updateLessonStoresTheRangeAndTheUsersChapter() throws Exception {
        start();
        // Called with 3, 2, 4, the stored lesson ends up with four verses, the fourth numbered 4,
        // and the user's chapter becomes 3. The update completes asynchronously, hence the
        // waitFor.
        new LessonService().updateLesson(3, 2, 4);
        waitFor(() -> new LessonService().getLesson().getChapterNumber() == 3);
        Lesson lesson = new LessonService().getLesson();
        assertEquals(4, lesson.getVerses().size());
        assertEquals(4, lesson.getVerses().get(3).getVerseNumber());
        assertEquals(3, ManageUsers.getUser().getChapterNumber());
    }
}
