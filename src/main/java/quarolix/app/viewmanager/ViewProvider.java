/*
 * Maps each page-name constant to one PageView instance, all created in the constructor and each
 * given this provider. getPageView and getView look pages up by name, and getView hands inflation
 * to the page found.
 */
package quarolix.app.viewmanager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import quarolix.app.MainActivity;
import quarolix.services.RestLogger;

import java.util.HashMap;

public class ViewProvider {
    public final static String CHAPTERS_PAGE = "ChapterTranslation";
    public final static String READER_PAGE = "Reader";
    public final static String ACTIONS_PAGE = "Actions";
    public final static String REMINDERS_PAGE = "Reminders";
    public final static String MESSAGES_PAGE = "Messages";

    private HashMap<String, PageView> pageViewDictionary;

    public ViewProvider(MainActivity mainActivity) {
        // An exception here is logged, and any pages not yet registered stay missing, so looking
        // them up returns null.
        try {
            pageViewDictionary = new HashMap<String, PageView>();
            pageViewDictionary.put(CHAPTERS_PAGE, new ChapterPageView(mainActivity, this));
            pageViewDictionary.put(READER_PAGE, new ReaderPageView(mainActivity, this));
            pageViewDictionary.put(ACTIONS_PAGE, new ActionPageView(mainActivity, this));
            pageViewDictionary.put(REMINDERS_PAGE, new RemindersPageView(mainActivity, this));
            pageViewDictionary.put(MESSAGES_PAGE, new MessagesPageView(mainActivity, this));
        }
        catch (Exception ex) {
            RestLogger.log(ex);
        }
    }

    /**
     * An unregistered name returns null.
     */
    public PageView getPageView(String name)
    {
        return pageViewDictionary.get(name);
    }

    public View getView(String pageName,LayoutInflater inflater, ViewGroup container)
    {
        // pageName must be a registered constant; getView is called on the result without a null
        // check.
        PageView pageView = pageViewDictionary.get(pageName);
        return pageView.getView(inflater,container);
    }
}
