/*
 * Builds the current lesson (a chapter, a verse range and its verses) and stores it as JSON in the
 * multi-table content store, keyed by the user's translation language. The fetching methods ask
 * VerseService for verses and store the lesson only inside the success callback. A lesson
 * requested that way can be read through getLesson only after that callback has run. Every method
 * reads the user through ManageUsers.getUser, so a user must already be stored.
 */
package quarolix.services;

import com.google.gson.Gson;

import quarolix.dal.Tables;
import quarolix.entities.Lesson;
import quarolix.entities.User;
import quarolix.entities.Verse;
import quarolix.local.bal.ManageMultiTableContent;
import quarolix.local.bal.ManageUsers;
import quarolix.local.bal.VolleyResponse;

import java.util.List;

public class LessonService {
    private Gson gson = new Gson();

    /**
     * The starter lesson is chapter 1, verses 1 to 3, and it is saved even when the verse list
     * comes back empty.
     */
    public void saveLesson() {
        VerseService verseService = new VerseService();
        verseService.getVerses(1,1,3, ManageUsers.getUser().getTranslationLanguageCode(), new VolleyResponse<List<Verse>>() {
            @Override
            public void onSuccess(List<Verse> verseList) {
                Lesson lesson = new Lesson(1,1,3,verseList);
                updateLesson(lesson);
            }

            @Override
            public void onError(Exception error) {
                RestLogger.log(error);
            }
        });
    }

    public void updateLesson(Lesson lesson) {
        String lessonJson = gson.toJson(lesson);
         ManageMultiTableContent.SaveTableContent(Tables.LESSON, ManageUsers.getUser().getTranslationLanguageCode(), lessonJson);
    }

    /**
     * The lookup is keyed by the current translation language, so after that language changes this
     * reads a different row and may return null.
     */
    public Lesson getLesson() {
        String json = ManageMultiTableContent.getTableContent(Tables.LESSON, ManageUsers.getUser().getTranslationLanguageCode());
        if (json != null && json.length() > 0)
            return gson.fromJson(json, Lesson.class);
        return null;
    }

    /**
     * Unlike saveLesson, a null or empty result leaves both the lesson and the user untouched; on
     * success the user's chapter becomes chapterNumber.
     */
    public void updateLesson(int chapterNumber, int verseFrom, int verseTo) {

        User user = ManageUsers.getUser();
        VerseService verseService= new VerseService();
        verseService.getVerses(chapterNumber,verseFrom,verseTo, user.getTranslationLanguageCode(), new VolleyResponse<List<Verse>>() {
            @Override
            public void onSuccess(List<Verse> verseList) {
                if (verseList != null && verseList.size() > 0) {
                    Lesson lesson = new Lesson(chapterNumber, verseFrom, verseTo, verseList);
                    updateLesson(lesson);

                    user.setChapterNumber(chapterNumber);
                    ManageUsers.updateUser(user);
                }
            }

            @Override
            public void onError(Exception error) {
                RestLogger.log(error);
            }
        });
    }
}
