/*
 * Builds the app's single screen, a ViewPager whose five pages ViewProvider creates by name in the
 * order of PAGES. On a run with no stored user, firstStart creates the default user, resets its
 * reminders and starts downloading its language's chapters and verses, all before the layout
 * exists. The launch intent's extras choose the opening page. The search menu opens a
 * SearchDialog; when it closes with a non-empty query, the matching verses are fetched and handed
 * to the reader page. The static mainContext always points at the most recently created instance.
 */
package quarolix.app;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import quarolix.app.receivers.ReminderReceiver;
import quarolix.app.viewmanager.ReaderPageView;
import quarolix.app.viewmanager.ViewProvider;
import quarolix.bal.OfflineManager;
import quarolix.constants.AppConstants;
import quarolix.controls.SearchDialog;
import quarolix.entities.User;
import quarolix.entities.Verse;
import quarolix.local.bal.ManageUsers;
import quarolix.local.bal.VolleyResponse;
import quarolix.services.RestLogger;
import quarolix.services.SearchService;
import quarolix.util.MessageUtil;

import java.util.List;

/**
 * The launcher: a pager of the chapters, reader, actions, reminders and messages pages.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The pager index of each page is its index here. The setCurrentItem(1) and setCurrentItem(4)
     * calls in this file and in ChapterPageView, and the tests, rely on Reader being second and
     * Messages fifth.
     */
    private static final String[] PAGES = {ViewProvider.CHAPTERS_PAGE, ViewProvider.READER_PAGE,
            ViewProvider.ACTIONS_PAGE, ViewProvider.REMINDERS_PAGE, ViewProvider.MESSAGES_PAGE};
    /**
     * Set in every onCreate, so it holds the newest activity. It is static, so it keeps the
     * reference until the next onCreate replaces it; AppTest resets it to null before each test.
     */
    public static MainActivity mainContext;
    private ViewPager mViewPager;
    private ViewProvider viewProvider;
    private ProgressBar loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainContext = this;
        // This runs before the pager is built. ChapterPageView reads ManageUsers.getUser() as soon
        // as its page is created.
        if (ManageUsers.getUser() == null)
            firstStart();

        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        loader = findViewById(R.id.loader);
        viewProvider = new ViewProvider(this);
        mViewPager = findViewById(R.id.pager);
        // Pages stay built out of sight, so each page view is inflated once.
        mViewPager.setOffscreenPageLimit(PAGES.length - 1);
        // Each page is created by name through ViewProvider. instantiateItem returns the page view
        // itself as the key, which is why isViewFromObject compares by identity.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = viewProvider.getView(PAGES[position], getLayoutInflater(), container);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Only the presence of an extra counts, not its value. SHOW_LESSON wins when both extras
        // are present; with neither, the pager stays on page 0, the chapters.
        if (getIntent().hasExtra(AppConstants.SHOW_LESSON))
            mViewPager.setCurrentItem(1);
        else if (getIntent().hasExtra(AppConstants.SHOW_MESSAGES))
            mViewPager.setCurrentItem(4);
    }

    /**
     * Makes the default user, sets its reminders and stores its language's chapters and verses.
     */
    private void firstStart() {
        // Both downloads use the default user's translation language code. Only the verse download
        // reports back.
        User user = ManageUsers.getDefaultUser();
        ReminderReceiver.ResetUserReminders(this);
        OfflineManager manager = new OfflineManager();
        manager.saveChaptersOffline(user.getTranslationLanguageCode());
        // Nothing happens on success. A failed download is only logged, so the screen never learns
        // of it.
        manager.saveAllVersesOffline(user.getTranslationLanguageCode(), new VolleyResponse<Integer>() {
            @Override
            public void onSuccess(Integer chapters) {
                // OfflineManager has stored them; the offline search reads them from now on.
            }

            @Override
            public void onError(Exception e) {
                RestLogger.log(e);
            }
        });
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    /**
     * The loader is a single shared view with no count. A false from one caller, such as
     * ChapterPageView, hides it even while a search is still running.
     */
    public void toggleLoader(boolean show) {
        loader.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_search)
            return super.onOptionsItemSelected(item);
        SearchDialog searchDialog = new SearchDialog(this);
        // The search starts on any dismissal of the dialog, not on a specific button. An empty
        // query does nothing.
        searchDialog.setOnDismissListener(dialog -> {
            if (searchDialog.getQuery().length() > 0)
                search(searchDialog.getQuery(), searchDialog.getLanguageCode());
        });
        searchDialog.show();
        return true;
    }

    /**
     * Shows the loader and runs the verse search asynchronously. On success it hides the loader,
     * moves to pager index 1 and passes the list to the reader page; the cast relies on
     * ViewProvider's READER_PAGE being a ReaderPageView. On failure it hides the loader and shows
     * a toast.
     */
    private void search(String query, String languageCode) {
        toggleLoader(true);
        new SearchService().searchVerses(query, languageCode, new VolleyResponse<List<Verse>>() {
            @Override
            public void onSuccess(List<Verse> verses) {
                toggleLoader(false);
                mViewPager.setCurrentItem(1);
                ((ReaderPageView) viewProvider.getPageView(ViewProvider.READER_PAGE)).showSearchResults(verses);
            }

            @Override
            public void onError(Exception e) {
                toggleLoader(false);
                MessageUtil.showToast(getResources().getString(R.string.requestErrorMessage), MainActivity.this);
            }
        });
    }
}
