/*
 * Tests of the chapter and verse services against the test API and local storage. Each async call
 * reports to an Answer whose done, data and error fields are read after waitFor, or at once when
 * the answer must come from storage. Chapters and verses fetched once are expected to be stored,
 * so repeated calls give the same lists; a language code the server rejects must reach the error
 * callback.
 */
package quarolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import quarolix.bal.ChapterManager;
import quarolix.entities.Chapter;
import quarolix.entities.Verse;
import quarolix.services.ChaptersService;
import quarolix.services.VerseService;

public class ServicesTest extends AppTest {

    /**
     * Every verse must belong to chapter 2, the only chapter the tests ask for.
     */
    private static List<Integer> numbers(List<Verse> verses) {
        List<Integer> numbers = new ArrayList<>();
        for (Verse verse : verses) {
            assertEquals(2, verse.getChapterNumber());
            numbers.add(verse.getVerseNumber());
        }
        return numbers;
    }

    @Test
    public void chaptersAreFetchedAndStoredThenAnsweredFromStorage() throws Exception {
        Answer<List<Chapter>> fetched = new Answer<>();
        new ChaptersService().getChaptersAsync("ur", fetched);
        waitFor(() -> fetched.done);
        assertEquals(114, fetched.data.size());
        assertEquals("سورۃ 2", fetched.data.get(1).getTranslation());
        // The fetched chapters were stored, so the local manager finds all 114 Urdu chapters.
        assertEquals(114, new ChapterManager().getChapters("ur").size());

        Answer<List<Chapter>> stored = new Answer<>();
        new ChaptersService().getChaptersAsync("ur", stored);
        // No wait precedes this check, so the answer must have arrived synchronously from storage.
        assertTrue("answered without a request", stored.done);
        assertEquals(286, stored.data.get(1).getVerses());
        assertEquals(6, ChaptersService.getTotalVerses(114));
    }

    @Test
    public void versesByRangeAndByNumbersFromTheServerAndFromStorage() throws Exception {
        VerseService service = new VerseService();
        // Pass 0 also fetches the whole chapter, and pass 1 repeats the same requests, which must
        // give the same lists.
        for (int pass = 0; pass < 2; pass++) {
            Answer<List<Verse>> range = new Answer<>();
            service.getVerses(2, 3, 5, "en", range);
            Answer<List<Verse>> listed = new Answer<>();
            service.getVerses(2, Arrays.asList(1, 3, 286, 287), "en", listed);
            waitFor(() -> range.done && listed.done);
            // the leading verse 0 stays in a range and shifts the positions of the listed numbers
            assertEquals(Arrays.asList(0, 3, 4, 5), numbers(range.data));
            // 287 is past the last verse of chapter 2 (286) and is dropped from the result.
            assertEquals(Arrays.asList(1, 3, 286), numbers(listed.data));
            if (pass == 0) {
                Answer<List<Verse>> all = new Answer<>();
                service.getAllVerses(2, "en", all);
                waitFor(() -> all.done);
                // 287 entries: verse 0 plus the 286 numbered verses.
                assertEquals(287, all.data.size());
            }
        }
    }

    @Test
    public void aServerErrorReachesOnError() throws Exception {
        Answer<List<Verse>> verses = new Answer<>();
        // "xx" is a language the test server does not serve, so both services must report an error
        // rather than data.
        new VerseService().getAllVerses(2, "xx", verses);
        Answer<List<Chapter>> chapters = new Answer<>();
        new ChaptersService().getChaptersAsync("xx", chapters);
        waitFor(() -> verses.done && chapters.done);
        assertNotNull(verses.error);
        assertNotNull(chapters.error);
    }
}
