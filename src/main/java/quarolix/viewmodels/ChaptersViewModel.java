/*
 * Holds two Chapter values for one view; both stay null until set, and the getters return exactly
 * what the setters stored.
 */
package quarolix.viewmodels;

import quarolix.entities.Chapter;

// Pairs a chapter with its translation
public class ChaptersViewModel {
    private Chapter chapter;
    private Chapter translation;

    public Chapter getChapter() {
        return chapter;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    public Chapter getTranslation() {
        return translation;
    }

    public void setTranslation(Chapter translation) {
        this.translation = translation;
    }
}
