/*
 * Builds the chapters page. It shows the activity's loader and asks ChaptersService for the
 * chapters in the current user's translation language; the answer comes either at once from
 * storage or later from the network. The list adapter is given this page view, so a tapped row can
 * call showVerses. showVerses moves the pager to the reader page and has ReaderPageView bind that
 * chapter.
 */
package quarolix.app.viewmanager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import quarolix.app.MainActivity;
import quarolix.app.R;
import quarolix.controls.ChapterListAdapter;
import quarolix.entities.Chapter;
import quarolix.local.bal.ManageUsers;
import quarolix.local.bal.VolleyResponse;
import quarolix.services.ChaptersService;
import quarolix.services.RestLogger;
import quarolix.util.MessageUtil;

import java.util.List;

/**
 * Page listing the chapters in the user's translation language; a tap opens a chapter on the
 * reader page.
 */
public class ChapterPageView extends PageView {
    private ChaptersService chaptersService = new ChaptersService();

    public ChapterPageView(MainActivity mainActivity, ViewProvider viewProvider) {
        super(mainActivity, viewProvider);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_chapterpage, container, false);
        ListView listViewChapters = rootView.findViewById(R.id.listViewChapters);
        // When chapters are stored, getChaptersAsync calls back before it returns, so the loader
        // may already be hidden when getView returns. Both callback paths hide it.
        mainContext.toggleLoader(true);
        chaptersService.getChaptersAsync(ManageUsers.getUser().getTranslationLanguageCode(), new VolleyResponse<List<Chapter>>() {
            @Override
            public void onSuccess(List<Chapter> chapters) {
                mainContext.toggleLoader(false);
                listViewChapters.setAdapter(new ChapterListAdapter(mainContext, chapters, ChapterPageView.this));
            }

            @Override
            public void onError(Exception e) {
                RestLogger.log(e);
                mainContext.toggleLoader(false);
                MessageUtil.showToast(mainContext.getResources().getString(R.string.getChapterError), mainContext);
            }
        });
        return rootView;
    }

    /**
     * Index 1 is the reader page in MainActivity's page order. The chapter number is passed to
     * bindVerses unchanged.
     */
    public void showVerses(int chapterNumber) {
        mainContext.getmViewPager().setCurrentItem(1);
        ((ReaderPageView) viewProvider.getPageView(ViewProvider.READER_PAGE)).bindVerses(chapterNumber);
    }
}
