/*
 * Robolectric tests of the main screen's settings page and the report screen. A chosen chapter and
 * verse range become the lesson and the stored user. Another translation language is downloaded in
 * full before the user switches to it, the small-chapters switch is saved, and reports are sent to
 * the test API. The helpers pick spinner items by chapter number or language code and submit the
 * verse field with the update button. Several tests clear ManageUsers' cached currentUser, so the
 * next getUser reads what was stored rather than the object in memory.
 */
package quarolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import quarolix.app.MainActivity;
import quarolix.app.R;
import quarolix.app.ReportActivity;
import quarolix.bal.VerseManager;
import quarolix.dal.DatabaseHelper;
import quarolix.entities.Chapter;
import quarolix.entities.Language;
import quarolix.entities.Lesson;
import quarolix.entities.User;
import quarolix.local.bal.ManageUsers;
import quarolix.services.LessonService;

public class SettingsTest extends AppTest {

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The chapter list fills asynchronously, so the test waits for its adapter. If no chapter has
     * the given number, the selection is left unchanged.
     */
    private static void pickChapter(MainActivity main, int number) throws Exception {
        Spinner chapters = main.findViewById(R.id.spinnerChapter);
        waitFor(() -> chapters.getAdapter() != null);
        for (int i = 0; i < chapters.getCount(); i++)
            if (((Chapter) chapters.getItemAtPosition(i)).getChapterNumber() == number)
                chapters.setSelection(i);
    }

    private static void pickLanguage(MainActivity main, String code) throws Exception {
        Spinner languages = main.findViewById(R.id.spnrLanguages);
        waitFor(() -> languages.getAdapter() != null);
        for (int i = 0; i < languages.getCount(); i++)
            if (((Language) languages.getItemAtPosition(i)).getCode().equals(code))
                languages.setSelection(i);
    }

    private static void update(MainActivity main, String verses) {
        ((EditText) main.findViewById(R.id.txtCurrentVerse)).setText(verses);
        main.findViewById(R.id.btnUpdateVersesToQuarolix).performClick();
    }

    @Test
    public void aChapterAndRangeBecomeTheLessonAndAMalformedRangeIsRefused() throws Exception {
        MainActivity main = start();
        pickChapter(main, 2);
        update(main, "3-7");
        assertEquals(string(R.string.lessonUpdated), ShadowToast.getTextOfLatestToast());
        // The lesson is written asynchronously after the toast, so the test waits until it reports
        // chapter 2.
        waitFor(() -> new LessonService().getLesson().getChapterNumber() == 2);
        Lesson lesson = new LessonService().getLesson();
        assertEquals(3, lesson.getVerseFrom());
        assertEquals(7, lesson.getVerseTo());
        assertEquals("verse 0 and 3 to 7", 6, lesson.getVerses().size());
        // Dropping the cached user makes the next getUser read the stored record, so the checks
        // below prove the values were saved.
        setStatic(ManageUsers.class, "currentUser", null);
        assertEquals(2, ManageUsers.getUser().getChapterNumber());
        assertEquals("3-7", ManageUsers.getUser().getVersesJson());

        // Spaces around the hyphen and non-numeric text are both refused. Chapter 5 is picked each
        // time, yet the lesson and user keep chapter 2, so nothing is saved on a refusal.
        for (String malformed : new String[]{"3 - 7", "abc"}) {
            pickChapter(main, 5);
            update(main, malformed);
            assertEquals(string(R.string.InvalidVerse), ShadowToast.getTextOfLatestToast());
            waitFor(() -> true);
            assertEquals(2, new LessonService().getLesson().getChapterNumber());
            assertEquals(2, ManageUsers.getUser().getChapterNumber());
        }
    }

    @Test
    public void anotherLanguageIsStoredOfflineBeforeTheUserTakesIt() throws Exception {
        MainActivity main = start();
        pickLanguage(main, "ur");
        update(main, "1");
        View progress = main.findViewById(R.id.languageProgressBar);
        // The progress bar shows while the new language downloads, and the user is switched only
        // after it hides.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);

        setStatic(ManageUsers.class, "currentUser", null);
        User user = ManageUsers.getUser();
        assertEquals("ur", user.getTranslationLanguageCode());
        assertEquals("right-left", user.getTranslationWritingDirection());
        assertEquals("اردو", user.getNativeLanguage());
        Cursor stored = DatabaseHelper.getInstance(main).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM Verses WHERE LanguageCode = 'ur'", null);
        stored.moveToFirst();
        // The Verses table holds 114 rows for Urdu, one per chapter, while the verse manager
        // yields every verse from them.
        assertEquals(114, stored.getInt(0));
        stored.close();
        int verses = 0;
        for (int chapter = 1; chapter <= 114; chapter++)
            verses += new VerseManager().getAllVerses(chapter, "ur").size();
        // 6236 numbered verses plus a verse 0 in 113 of the 114 chapters.
        assertEquals(6236 + 113, verses);
        // The first Urdu entry must be Arabic-script letters and spaces ending in a period.
        assertTrue(new VerseManager().getAllVerses(1, "ur").get(0).getTranslation().matches("[\\p{InArabic} ]+\\."));
    }

    @Test
    public void aFailedLanguageDownloadKeepsTheOldLanguageAndCanBeRetried() throws Exception {
        MainActivity main = start();
        pickLanguage(main, "fr");
        View progress = main.findViewById(R.id.languageProgressBar);
        // Stopping the API makes the French download fail; the finally block restarts it for the
        // retry below.
        api.stop();
        try {
            update(main, "1");
            waitFor(() -> progress.getVisibility() == View.GONE);
        } finally {
            restartApi();
        }
        // After the failure, the user keeps English.
        assertEquals("en", ManageUsers.getUser().getTranslationLanguageCode());
        update(main, "1");
        // A second update starts the download again, and this time the user switches to French.
        assertEquals("retried", View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals("fr", ManageUsers.getUser().getTranslationLanguageCode());
    }

    @Test
    public void aTranslationLanguageTheServerLacksLeavesTheLanguagesUsable() throws Exception {
        start();
        User user = ManageUsers.getUser();
        user.setTranslationLanguageCode("xx");
        ManageUsers.updateUser(user);
        // A second start() loads the stored user with the "xx" code the server lacks, and the
        // language list must still fill and fall back to English.
        MainActivity main = start();
        Spinner languages = main.findViewById(R.id.spnrLanguages);
        waitFor(() -> languages.getAdapter() != null);
        assertEquals("en", ((Language) languages.getSelectedItem()).getCode());
    }

    @Test
    public void theSmallChaptersSwitchIsSavedAndReportOpensTheReportScreen() throws Exception {
        MainActivity main = start();
        Switch small = main.findViewById(R.id.switchSmallChapters);
        // The switch starts on, and turning it off is stored for the user.
        assertTrue(small.isChecked());
        small.performClick();
        setStatic(ManageUsers.class, "currentUser", null);
        assertFalse(ManageUsers.getUser().isMemorizeSmallChapters());

        main.findViewById(R.id.buttonReport).performClick();
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
    }

    /**
     * Builds a fresh report screen, fills in chapter, verse and description, and submits.
     */
    private static ReportActivity report(String chapter, String verse, String description) {
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        ((EditText) report.findViewById(R.id.txtChapter)).setText(chapter);
        ((EditText) report.findViewById(R.id.txtVerse)).setText(verse);
        ((EditText) report.findViewById(R.id.txtDescription)).setText(description);
        report.findViewById(R.id.buttonSubmit).performClick();
        return report;
    }

    @Test
    public void aReportIsSentWithTheUsersLanguageOnlyWithADescription() throws Exception {
        start();
        int before = api.reports.size();
        // A description of spaces only counts as blank: a toast refuses it, nothing reaches the
        // API, and the screen stays open.
        ReportActivity blank = report("2", "255", "   ");
        assertEquals(string(R.string.DescriptionRequired), ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        assertEquals("nothing sent", before, api.reports.size());
        assertFalse(blank.isFinishing());

        ReportActivity sent = report("2", "255", "a typo");
        waitFor(sent::isFinishing);
        assertEquals(string(R.string.reportSendMessage), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, api.reports.size());
        // Chapter and verse are sent as numbers, and the language code comes from the user.
        assertEquals("{\"chapter\":2,\"verse\":255,\"description\":\"a typo\",\"languageCode\":\"en\"}",
                api.reports.get(before).toString());

        ReportActivity padded = report(" 3", "4 ", "spaces");
        waitFor(padded::isFinishing);
        // Spaces around the chapter and verse numbers are trimmed before they are parsed, so " 3"
        // and "4 " are sent as 3 and 4.
        assertEquals("{\"chapter\":3,\"verse\":4,\"description\":\"spaces\",\"languageCode\":\"en\"}",
                api.reports.get(before + 1).toString());
    }

    @Test
    public void anUnreachableServerKeepsTheReportScreenOpen() throws Exception {
        start();
        api.stop();
        ReportActivity report;
        try {
            report = report("2", "255", "a typo");
            // The wait ends on the request-error toast. The screen must then stay open with the
            // description still typed, so the report can be sent again.
            waitFor(() -> string(R.string.requestErrorMessage).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            restartApi();
        }
        assertFalse(report.isFinishing());
        assertEquals("a typo", ((EditText) report.findViewById(R.id.txtDescription)).getText().toString());
    }
}
