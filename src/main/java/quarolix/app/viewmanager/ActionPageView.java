/*
 * Builds and wires the settings page of the main pager, which covers choosing a chapter and verse
 * range for the lesson, changing the translation language, toggling small-chapter memorizing and
 * opening ReportActivity. The view is inflated once and cached in actionPage, while the switch
 * listener, the report button listener and the two spinner loads run again on each getView call.
 * The chapter and language spinners are static, so every instance shares them and they hold the
 * views of the latest inflation. Lesson changes fetch verses through VerseService and store them
 * with LessonService. Language changes download chapters and verses offline before the new
 * language is persisted.
 */
package quarolix.app.viewmanager;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;

import quarolix.app.MainActivity;
import quarolix.app.R;
import quarolix.app.ReportActivity;
import quarolix.bal.OfflineManager;
import quarolix.controls.ChapterSpinnerAdapter;
import quarolix.controls.LanguageAdapter;
import quarolix.entities.Chapter;
import quarolix.entities.Language;
import quarolix.entities.Lesson;
import quarolix.entities.User;
import quarolix.entities.Verse;
import quarolix.local.bal.ManageUsers;
import quarolix.local.bal.VolleyResponse;
import quarolix.services.ChaptersService;
import quarolix.services.LanguageService;
import quarolix.services.LessonService;
import quarolix.services.RestLogger;
import quarolix.services.VerseService;
import quarolix.util.MessageUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActionPageView extends PageView {
    View actionPage;
    static Spinner languageSpinner;
    static Spinner chapterSpinner;
    LanguageService languageService = new LanguageService();
    ChaptersService chaptersService = new ChaptersService();
    LessonService lessonService = new LessonService();

    public ActionPageView(MainActivity mainContext, ViewProvider viewProvider){
        super(mainContext, viewProvider);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container){
        // Listeners inside this block are attached only on the first call; the user object read
        // below is captured by them and reused for every later click.
        if(actionPage == null){
            actionPage = inflater.inflate(R.layout.fragment_actionspage, container, false);

            languageSpinner = actionPage.findViewById(R.id.spnrLanguages);
            chapterSpinner = actionPage.findViewById(R.id.spinnerChapter);
            EditText txtCurrentVerse = actionPage.findViewById(R.id.txtCurrentVerse);

            User user = ManageUsers.getUser();
            // The position is the chapter number minus one; bindChapters selects again by matching
            // chapter number once its adapter is set.
            chapterSpinner.setSelection(user.getChapterNumber() -1);//minus temporary initial chapter

            Lesson lesson = lessonService.getLesson();
            // Prefills the verse field as "from-to", e.g. "3-7", the same form the update button
            // parses back.
            if(lesson != null)
                txtCurrentVerse.setText(lesson.getVerseFrom() + "-" + lesson.getVerseTo());

            //Verse of the day button events
            Button btnVerseOfTheDay = actionPage.findViewById(R.id.btnVerseOfTheDay);
            if(btnVerseOfTheDay != null){
                btnVerseOfTheDay.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Lesson lesson = lessonService.getLesson();
                        // With stored verses the pager moves to item 1 and the reader page shows
                        // them; with no lesson or no verses, saveLesson is called instead.
                        if(lesson != null && lesson.getVerses() != null && lesson.getVerses().size() > 0){
                            mainContext.getmViewPager().setCurrentItem(1);
                            ((ReaderPageView)viewProvider.getPageView(ViewProvider.READER_PAGE)).updateView(lesson.getVerses());
                        }else{
                            lessonService.saveLesson();
                        }
                    }
                });
            }
            //End lesson of the day button events

            //Update verses or languages events
            final Button btnUpdateVersesToQuarolix = actionPage.findViewById(R.id.btnUpdateVersesToQuarolix);
            if(btnUpdateVersesToQuarolix != null){
                btnUpdateVersesToQuarolix.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        //updating chapter number and verses
                        if(chapterSpinner.getSelectedItem() != null) {
                            // matches() needs the whole text to fit, either a single number such
                            // as "5" or a range such as "3-7"; spaces, empty text or "3-" are
                            // rejected with a toast.
                            Pattern versePattern = Pattern.compile("\\d+|(\\d+-\\d+)");

                            final Chapter selectedItem = (Chapter) chapterSpinner.getSelectedItem();
                            final int chapterNumber = selectedItem.getChapterNumber();
                            String versesJson = txtCurrentVerse.getText() + "";
                            Matcher matcher = versePattern.matcher(versesJson);
                            if (!matcher.matches()) {
                                MessageUtil.showToast(mainContext.getResources().getString(R.string.InvalidVerse), mainContext);
                            } else {
                                // "3-7" splits into verses 3 to 7; "5" gives one part, so
                                // verseFrom and verseTo are both 5.
                                String[] verses = versesJson.split("-");
                                final int verseFrom = Integer.parseInt(verses[0].trim());
                                final int verseTo = verses.length > 1 ? Integer.parseInt(verses[1].trim()) : verseFrom;

                                final VerseService verseService = new VerseService();
                                mainContext.toggleLoader(true);
                                verseService.getVerses(chapterNumber, verseFrom, verseTo, user.getTranslationLanguageCode(), new VolleyResponse<List<Verse>>() {
                                    @Override
                                    public void onSuccess(List<Verse> verses) {
                                        mainContext.toggleLoader(false);

                                        // The lesson is built from the verses the service
                                        // returned, not from the text field, and replaces the
                                        // stored one.
                                        Lesson lesson = new Lesson(selectedItem.getChapterNumber(), verseFrom, verseTo, verses);
                                        //saving verse offline as a lesson
                                        LessonService service = new LessonService();
                                        service.updateLesson(lesson);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        mainContext.toggleLoader(false);
                                        MessageUtil.showToast( mainContext.getResources().getString(R.string.getVerseError), mainContext);
                                    }
                                });
                                // These run right after the request starts, so the chapter and
                                // range are saved and the success toast shows before the verses
                                // arrive, and whether or not they arrive.
                                user.setVersesJson(versesJson);
                                user.setChapterNumber(chapterNumber);
                                ManageUsers.updateUser(user);
                                MessageUtil.showToast( mainContext.getResources().getString(R.string.lessonUpdated), mainContext);
                            }
                        }

                        //updating languages
                        if(languageSpinner.getSelectedItem() != null){
                            Language language = (Language) languageSpinner.getSelectedItem();
                            // Nothing happens when the selected language is already the user's
                            // translation language, so pressing the button again does not download
                            // it again.
                            if(language != null && !language.getCode().equals(user.getTranslationLanguageCode())) {
                                // The old values are kept so that the error callback can put them
                                // back on the user object.
                                final String oldNativeLanguage = user.getNativeLanguage();
                                final String oldLanguageCode = user.getTranslationLanguageCode();
                                final String oldWritingDirection = user.getTranslationWritingDirection();
                                String nativeLanguageName = language.getNativeName();
                                // Falls back to getName() when the native name is null or empty.
                                user.setNativeLanguage(nativeLanguageName == null || nativeLanguageName.length()==0 ? language.getName() : nativeLanguageName);
                                user.setTranslationLanguageCode(language.getCode());
                                user.setTranslationWritingDirection(language.getWritingDirection());

                                OfflineManager manager = new OfflineManager();
                                mainContext.toggleLoader(true);
                                // The button stays disabled until the verse download reports back,
                                // so a second language change cannot start in the meantime.
                                btnUpdateVersesToQuarolix.setEnabled(false);
                                final ProgressBar progressBar = actionPage.findViewById(R.id.languageProgressBar);
                                progressBar.setVisibility(View.VISIBLE);
                                // Chapters and verses are both requested for the new code; only
                                // the verses call has a callback, and that callback decides
                                // whether the change is kept.
                                manager.saveChaptersOffline(language.getCode());
                                manager.saveAllVersesOffline(language.getCode(), new VolleyResponse<Integer>() {
                                    @Override
                                    public void onSuccess(Integer versesLength) {
                                        // The language fields are already set on user, but they
                                        // are persisted only here. On error they are set back.
                                        ManageUsers.updateUser(user);

                                        mainContext.toggleLoader(false);
                                        btnUpdateVersesToQuarolix.setEnabled(true);
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        // updateUser was never called for this change, so putting
                                        // back the in-memory fields is all that is needed to keep
                                        // the old language.
                                        user.setNativeLanguage(oldNativeLanguage);
                                        user.setTranslationLanguageCode(oldLanguageCode);
                                        user.setTranslationWritingDirection(oldWritingDirection);
                                        mainContext.toggleLoader(false);
                                        btnUpdateVersesToQuarolix.setEnabled(true);
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }

        // Runs on every getView call, so the switch is reset from the stored user and its listener
        // replaced each time.
        Switch switchSmall = actionPage.findViewById(R.id.switchSmallChapters);
        switchSmall.setChecked(ManageUsers.getUser().isMemorizeSmallChapters());
        switchSmall.setOnCheckedChangeListener((view, isChecked)->{
            // Reads the user again instead of using the captured one, so only this flag changes on
            // the latest stored user.
            User user1 = ManageUsers.getUser();
            user1.setMemorizeSmallChapters(isChecked);
            ManageUsers.updateUser(user1);
        });


        final View btnReport = actionPage.findViewById(R.id.buttonReport);
        btnReport.setOnClickListener(view -> {
                Intent intent = new Intent(mainContext, ReportActivity.class);
                mainContext.startActivity(intent);
            });

        // Both spinner loads start on each getView call, and each callback calls
        // toggleLoader(false) by itself without waiting for the other request.
        bindLanguages();
        bindChapters();

        return actionPage;
    }

    private void bindChapters(){
        mainContext.toggleLoader(true);
        chaptersService.getChaptersAsync(ManageUsers.getUser().getTranslationLanguageCode(), new VolleyResponse<List<Chapter>>() {
            @Override
            public void onSuccess(List<Chapter> chapters) {
                mainContext.toggleLoader(false);
                // A null list leaves the spinner and its selection as they were.
                if(chapters != null){
                    ChapterSpinnerAdapter adapter = new ChapterSpinnerAdapter(mainContext,chapters);
                    chapterSpinner.setAdapter(adapter);

                    User user = ManageUsers.getUser();
                    int k=0;
                    // Selects the position of the user's chapter; e.g. chapters 1, 2, 3 with
                    // chapter 2 stored give k = 1. With no match the selection is not set.
                    for(Chapter ch : chapters){
                        if(ch.getChapterNumber()==user.getChapterNumber()){
                            chapterSpinner.setSelection(k);
                            break;
                        }
                        else
                            k++;
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                RestLogger.log(e);
                mainContext.toggleLoader(false);
                MessageUtil.showToast(mainContext.getResources().getString(R.string.getChapterError), mainContext);
            }
        });
    }

    private void bindLanguages(){
        mainContext.toggleLoader(true);
        languageService.getLanguages(new VolleyResponse<List<Language>>() {
            @Override
            public void onSuccess(List<Language> languages) {
                mainContext.toggleLoader(false);
                // A null or empty result leaves the spinner's previous adapter in place; errors
                // are only logged, with no toast.
                if(languages != null && languages.size() > 0){
                    LanguageAdapter adapter = new LanguageAdapter(mainContext,languages);
                    languageSpinner.setAdapter(adapter);

                    User user = ManageUsers.getUser();
                    int k=0;
                    for (Language language : languages) {
                        // k ends at the index of the user's current translation language, or past
                        // the end when the list lacks it; then the selection is left unchanged.
                        if (language.getCode().equals(user.getTranslationLanguageCode())) {
                            break;
                        } else
                            k++;
                    }
                    if (k < languages.size())
                        languageSpinner.setSelection(k);
                }
            }

            @Override
            public void onError(Exception e) {
                RestLogger.log(e);
                mainContext.toggleLoader(false);
            }
        });
    }
}
