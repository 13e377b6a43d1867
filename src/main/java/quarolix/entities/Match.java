/*
 * Pairs a chapter number with a list of verse numbers, reachable through public fields or
 * accessors.
 */
package quarolix.entities;

import java.util.List;

public class Match {
    public int chapter;
    public List<Integer> verses;

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public void setVerses(List<Integer> verses) {
        this.verses = verses;
    }

    public Match() {
    }

    public Match(int chapter, List<Integer> verses) {

        this.chapter = chapter;
        this.verses = verses;
    }

    public int getChapter() {
        return chapter;
    }

    public List<Integer> getVerses() {
        return verses;
    }
}
