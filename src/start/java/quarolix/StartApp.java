/*
 * Runs a full first start under Robolectric, then walks the five pager pages in MainActivity's
 * order. Before the reader page it taps the first chapter row, so the reader has verses to show.
 * For each page it runs the main looper for one second of looper time, and lays the window out at
 * a fixed pixel size so it can be drawn. It prints only the pager child that holds that page's
 * marker view, and names each screenshot by page number and name.
 */
package quarolix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import quarolix.app.MainActivity;
import quarolix.app.R;

/**
 * The start: runs the app under Robolectric against the API stand-in as a first start, then shows
 * each page in turn, prints its texts and writes a screenshot of it to target/screens/.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {
    /**
     * PAGES and PAGE_VIEWS run parallel to MainActivity's page order. Each id names a view in that
     * page's layout, used to pick which pager child to print.
     */
    private static final String[] PAGES = {"Chapters", "Reader", "Actions", "Reminders", "Messages"};
    private static final int[] PAGE_VIEWS = {R.id.listViewChapters, R.id.recyclerViewVerses, R.id.btnVerseOfTheDay,
            R.id.listViewReminders, R.id.recyclerViewMessages};

    @Test
    public void run() throws Exception {
        System.out.println("API stand-in at " + api.baseUrl());
        MainActivity main = start();
        ViewPager pager = main.getmViewPager();
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int page = 0; page < PAGES.length; page++) {
            // The click comes before setCurrentItem and the looper idle, so the chapter's verses
            // load during that idle.
            if (page == 1) {
                // as a user would: open the first chapter from the chapters page
                ListView chapters = main.findViewById(R.id.listViewChapters);
                // The adapter builds a fresh row, and clicking it runs the same handler a tap on
                // the list row would.
                chapters.getAdapter().getView(0, null, chapters).performClick();
            }
            pager.setCurrentItem(page);
            // idleFor advances the looper clock by one second and runs everything due by then,
            // including posted callbacks from the page change and the requests.
            shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View root = main.getWindow().getDecorView();
            // 720 by 1280 pixels matches the configured 360dp by 640dp at xhdpi's density of 2.
            // Without an explicit measure and layout, the drawing would have no size.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            System.out.println("== " + PAGES[page] + " page");
            // All pages stay as pager children because of the offscreen limit. Only the child
            // containing the marker view is printed.
            for (int i = 0; i < pager.getChildCount(); i++)
                if (pager.getChildAt(i).findViewById(PAGE_VIEWS[page]) != null)
                    printTexts(pager.getChildAt(i), 0);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Page 0 becomes "1-chapters.png" and page 4 becomes "5-messages.png".
            File screen = new File(screens, (page + 1) + "-" + PAGES[page].toLowerCase() + ".png");
            try (FileOutputStream out = new FileOutputStream(screen)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(screenshot: " + screen + ")");
        }
    }

    /**
     * Walks the tree depth-first, printing each non-empty TextView, buttons included, and
     * threading the running count through so the 40-line cap applies to the whole tree. Views that
     * are not shown, or whose bottom is at or above their parent's top, are skipped along with
     * their children.
     */
    private static int printTexts(View view, int printed) {
        if (printed >= 40 || !view.isShown() || view.getBottom() <= 0)
            return printed;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
            return printed + 1;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printed = printTexts(((ViewGroup) view).getChildAt(i), printed);
        return printed;
    }
}
