/*
 * Robolectric tests of verse search. The toolbar search action opens a SearchDialog, a language
 * and query are set in it, and the test then reads the results header and the verse list on the
 * main screen's second pager page. The user's own language, English, is searched with the test API
 * stopped, so only the offline path can answer. That search matches related word forms, and its
 * results can be grouped by chapter and narrowed to one. French is searched on the server, and one
 * offline search service is checked to answer a repeated query alike.
 */
package quarolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import quarolix.app.MainActivity;
import quarolix.app.R;
import quarolix.bal.OfflineSearchService;
import quarolix.bal.VerseManager;
import quarolix.controls.SearchDialog;
import quarolix.entities.Language;
import quarolix.entities.Match;
import quarolix.entities.Verse;

public class SearchTest extends AppTest {

    /** Searches through the toolbar's search action and answers the results header. */
    private static String search(MainActivity main, String query, String languageCode) throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchDialog dialog = (SearchDialog) ShadowDialog.getLatestDialog();
        Spinner languages = dialog.findViewById(R.id.spnrLanguages);
        // The language list fills asynchronously, so its items are matched by code only once the
        // adapter exists.
        waitFor(() -> languages.getAdapter() != null);
        for (int i = 0; i < languages.getCount(); i++)
            if (((Language) languages.getItemAtPosition(i)).getCode().equals(languageCode))
                languages.setSelection(i);
        ((SearchView) dialog.findViewById(R.id.searchView)).setQuery(query, false);
        TextView header = main.findViewById(R.id.textViewQuery);
        // The header is cleared before the click, so the wait below ends only when this search
        // writes its result, not when an earlier search's text is still showing.
        header.setText("");
        dialog.findViewById(R.id.brnSearch).performClick();
        waitFor(() -> header.getText().length() > 0);
        // Results always land on pager page 1.
        assertEquals(1, main.getmViewPager().getCurrentItem());
        return header.getText().toString();
    }

    /**
     * mustHold is a regex alternation, so each word form is matched case-insensitively and as a
     * whole word. The count answered is the adapter's item count, not the number of laid-out
     * children.
     */
    private static int shownVerses(MainActivity main, String mustHold) {
        RecyclerView verses = main.findViewById(R.id.recyclerViewVerses);
        verses.measure(0, 0);
        // The list is measured and laid out by hand with a 100000-pixel height, so the results
        // within that height get child views whose translations are checked.
        verses.layout(0, 0, 720, 100000);
        for (int i = 0; i < verses.getChildCount(); i++) {
            String translation = ((TextView) verses.getChildAt(i).findViewById(R.id.textViewTranslation)).getText().toString();
            assertTrue(translation, translation.matches("(?i).*\\b(" + mustHold + ")\\b.*"));
        }
        return verses.getAdapter().getItemCount();
    }

    @Test
    public void ownLanguageIsSearchedOfflineWithWordFormsThenSummedUpByChapter() throws Exception {
        MainActivity main = start();
        // With the API stopped, the search can only succeed offline. The API is restarted in
        // finally so later searches and tests still reach it if this one throws.
        api.stop();
        String results;
        try {
            results = search(main, "child", "en");
        } finally {
            restartApi();
        }
        // Every verse shown for "child" holds the word "children", and the header reads "N
        // results" with the same N as the adapter count.
        int found = shownVerses(main, "children");
        assertTrue(found > 0);
        assertEquals(found + " results", results);
        // The count is taken from the first word of the header, such as 12 from "12 results".
        int men = Integer.parseInt(search(main, "man", "en").split(" ")[0]);
        assertEquals(men, shownVerses(main, "men"));

        main.findViewById(R.id.buttonSummary).performClick();
        ListView summary = main.findViewById(R.id.listSummary);
        assertEquals(View.VISIBLE, summary.getVisibility());
        Match first = (Match) summary.getItemAtPosition(0);
        int rows = 0;
        for (int i = 0; i < summary.getCount(); i++)
            rows += ((Match) summary.getItemAtPosition(i)).verses.size();
        // The summary groups results by chapter, and the verse counts of its rows add up to the
        // header's total.
        assertEquals(men, rows);
        shadowOf(summary).performItemClick(0);
        waitFor(() -> true);
        // Clicking the first summary row narrows the list to that chapter's verses only.
        assertEquals(first.verses.size(), shownVerses(main, "men"));

        // Counts the English verses in all 114 chapters, skipping verse 0, whose translation holds
        // "person" or "people" as a whole word. The search for "person" must report exactly that
        // count, so the singular query finds plural forms too.
        int persons = 0;
        for (int chapter = 1; chapter <= 114; chapter++)
            for (Verse verse : new VerseManager().getAllVerses(chapter, "en"))
                if (verse.getVerseNumber() > 0 && verse.getTranslation().matches(".*\\b(person|people)\\b.*"))
                    persons++;
        assertEquals("the singular too", persons + " results", search(main, "person", "en"));
    }

    @Test
    public void oneOfflineSearchCanBeAskedAgain() throws Exception {
        start();
        OfflineSearchService offline = new OfflineSearchService();
        Answer<List<Verse>> first = new Answer<>();
        offline.searchVerses("light", "en", first);
        waitFor(() -> first.done);
        Answer<List<Verse>> second = new Answer<>();
        offline.searchVerses("light", "en", second);
        waitFor(() -> second.done);
        // The second call on the same service instance must find as many verses as the first.
        assertEquals(first.data.size(), second.data.size());
    }

    @Test
    public void anotherLanguageIsSearchedOnTheServer() throws Exception {
        MainActivity main = start();
        String results = search(main, "ENFANTS", "fr");
        assertEquals(shownVerses(main, "enfants") + " results", results);
        // Both match counts are equal, and the server search must find at least one verse.
        assertTrue(results, !results.startsWith("0 "));
        // A query with no match still writes a header, "0 results", so the wait in search ends.
        assertEquals("0 results", search(main, "nothing such", "fr"));
    }
}
