/*
 * Searches verse translations stored offline for one language on a background AsyncTask and
 * returns the matches through a VolleyResponse callback. The public searchVerses stores the
 * callback and starts a new task, whose worker thread calls the private searchVerses. That method
 * expands an English single-term query into guessed word forms or splits other queries on commas,
 * loads chapters 1 to 114 through VerseManager, and keeps the verses whose translation contains
 * any term as a whole word. hasError, callback and searchTask are instance state shared by the
 * calling thread, the worker and onPostExecute.
 */
package quarolix.bal;

import android.os.AsyncTask;

import quarolix.entities.Verse;
import quarolix.local.bal.VolleyResponse;
import quarolix.services.RestLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class OfflineSearchService {
    /**
     * Maps singular to plural only. A query of "children" is not a key, so it goes through the
     * general rules instead of adding "child".
     */
    private HashMap<String,String> irregularNouns=new HashMap<>();
    /**
     * The task of the latest search; Android lets a task execute only once, so each search makes
     * its own.
     */
    private SearchTask searchTask;
    private VolleyResponse callback;
    /**
     * Written on the task's worker thread and read in onPostExecute on the main thread.
     */
    private boolean hasError=false;
    private VerseManager verseManager=new VerseManager();
    public OfflineSearchService(){
        irregularNouns.put("child","children");
        irregularNouns.put("goose","geese");
        irregularNouns.put("man","men");
        irregularNouns.put("woman","women");
        irregularNouns.put("tooth","teeth");
        irregularNouns.put("foot","feet");
        irregularNouns.put("mouse","mice");
        irregularNouns.put("person","people");
    }

    /**
     * AsyncTask.execute must be called on the main thread, and the result comes back there through
     * the stored callback.
     */
    public void searchVerses(String query,String languageCode,VolleyResponse callback){
        hasError=false;
        this.callback=callback;
        searchTask=new SearchTask();
        searchTask.execute(query,languageCode);
    }
    private List<Verse> searchVerses(String query,String languageCode) {
        try{
            List<Verse> verses=new ArrayList<Verse>();
            // A null query, or one shorter than two characters, yields an empty list, which the
            // callback receives as a success.
            if(query!=null && query.length()>=2) {
                query=query.toLowerCase();
                String[] words;
                // An English query without commas is expanded as a single word, spaces included,
                // so "holy book" also searches "holy books". Any other query is split on commas,
                // so "mercy,light" searches both terms as written.
                if(languageCode.toLowerCase().equals("en") && !query.contains(",")){
                    words=getAllWordForms(query);
                }else{
                    words=query.split(",");
                }

                if(words!=null && words.length > 0){
                    for(int i=0;i<words.length;i++)
                    {
                        words[i]=words[i].toLowerCase();
                    }
                    for(int chapterNumber=1;chapterNumber<=114;chapterNumber++)
                    {
                        List<Verse> chapterVerses=verseManager.getAllVerses(chapterNumber,languageCode);
                        // getAllVerses returns null when a chapter has no stored row or fails to
                        // parse. The whole search then returns null, which reaches the callback as
                        // onSuccess(null) because hasError stays false.
                        if(chapterVerses==null){
                            return null;
                        }
                        for(Verse verse:chapterVerses){
                            // Verse number 0 is skipped. This leaves out the copy of the first
                            // verse that OfflineManager puts at the head of chapters 2 to 114.
                            if(verse.getVerseNumber()>0 && containsAnyWords(verse.getTranslation(),words)){
                                verses.add(verse);
                            }
                            // Checked after every verse, so a cancelled task stops within one
                            // verse and returns null.
                            if(searchTask.isCancelled()){
                                return null;
                            }
                        }//verse
                    }//chapter
                }//if
            }//if
            return verses;
        }catch (Exception ex){
            RestLogger.log(ex);
        }
        return null;
    }
    private boolean containsAnyWords(String text,String[] words){
        // Returns true at the first term found. Null text gives false, and blank terms are
        // skipped. A pattern is compiled for each term on each verse checked.
        boolean isInText=false;

        if(text!=null){
            text=text.toLowerCase();

            for(String word:words){
                if(word!=null && word.trim().length()>0){
                    // Pattern.quote keeps regex characters in the term literal. The term must be
                    // followed by a non-word character or the end of the text, so "men" matches
                    // "the men." and "the men" but not "women,".
                    Pattern pattern = Pattern.compile("\\b\\W?" + Pattern.quote(word.trim()) + "(\\W|$)");
                    if(pattern.matcher(text).find()){
                        isInText=true;
                        break;
                    }
                }
            }//for
        }

        return isInText;
    }
    /**
     * Volcano and the irregular nouns return their singular and plural, so "child" searches
     * "child" and "children". Other words are kept and get guessed forms: "city" gives city, citys, cities, cityed,
     * cityen, and "leaf" adds "leaves".
     */
    private String[] getAllWordForms(String word){
        ArrayList<String> words=new ArrayList<>();
        if(word.equals("volcano")){
            return new String[]{"volcano","volcanoes","volcanos"};
        }
        else if(irregularNouns.containsKey(word.trim())){
            return new String[]{word.trim(),irregularNouns.get(word.trim())};
        }
        words.add(word);
        words.add(word+"s");
        // Trace for "bus": bus, buss, buses (this rule), busses (the s rule), bi (the us rule),
        // bused, busen.
        if(word.endsWith("s") || word.endsWith("sh") || word.endsWith("ch") || word.endsWith("x") || word.endsWith("z")){
            words.add(word+"es");
        }
        if(word.endsWith("o")){
            words.add(word+"es");
        }
        if(word=="volcano"){
            words.add(word+"volcanoes");
            words.add(word+"volcanos");
        }
        if(word.endsWith("s")){
            words.add(word+"ses");
        }
        if(word.endsWith("z")){
            words.add(word+"zes");
        }
        if(word.endsWith("f") && word.length()>1){
            words.add(word.substring(0,word.length()-1)+"ves");
        }
        if(word.endsWith("fe") && word.length()>2){
            words.add(word.substring(0,word.length()-2)+"ves");
        }
        // Only a consonant followed by y becomes "ies": "city" gives "cities" and "day" does not.
        // Two-letter words such as "by" are skipped.
        if(word.endsWith("y") && word.length()>2){
            String vowels="aeiou";
            //prev char
            String prevChar=""+word.charAt(word.length()-2);
            if(!vowels.contains(prevChar)){
                words.add(word.substring(0,word.length()-1)+"ies");
            }
        }
        if(word.endsWith("us") && word.length()>2){
            words.add(word.substring(0,word.length()-2)+"i");
        }
        // Turns "phenomenon" into "phenomena", and in the same way "lemon" into "lema".
        if(word.endsWith("on") && word.length()>2){
            words.add(word.substring(0,word.length()-2)+"a");
        }
        // Every word that reaches the general rules also gets "ed" and "en" forms, so "walk" also
        // matches "walked".
        words.add(word+"ed");
        words.add(word+"en");
        return words.toArray(new String[0]);
    }
    /**
     * doInBackground runs on a worker thread. onPostExecute then runs on the main thread with its
     * return value.
     */
    private class SearchTask extends AsyncTask<Object,Void, List<Verse>> {

        protected List<Verse> doInBackground(Object... params) {
            String query=(String)params[0];
            String languageCode=(String)params[1];
            List<Verse> verses=null;
            try{
                verses=searchVerses(query,languageCode);
                hasError=false;
            }catch (Exception ex){
                hasError=true;
            }
            return verses;
        }

        protected void onPostExecute(List<Verse> verses) {
            // hasError is set only if searchVerses throws past its own catch. Most failures
            // therefore arrive as onSuccess with null rather than as onError.
            if(hasError){
                callback.onError(new Exception("Exception in offline search"));
            }
            else{
                callback.onSuccess(verses);
            }
        }
    }
}
