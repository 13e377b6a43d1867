/*
 * Supplies chapter rows to a spinner-style view, reusing the chapter list row layout but without
 * click handling or transliteration. Each item's id is its chapter number rather than its
 * position.
 */
package quarolix.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import quarolix.app.R;
import quarolix.entities.Chapter;

import java.util.List;

public class ChapterSpinnerAdapter extends BaseAdapter {
    private Activity context;
    private List<Chapter> chapters;
    public ChapterSpinnerAdapter(Activity context, List<Chapter> chapters) {
        super();
        this.context = context;
        this.chapters = chapters;
    }

    @Override
    public int getCount() {
        // Precondition: the list is non-null, since its size is read directly.
        return this.chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return this.chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Callers can read the chosen chapter straight from the selected item id; for example, the
        // item at position 0 with chapter number 1 reports id 1.
        return this.chapters.get(position).getChapterNumber();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if(view==null){
            LayoutInflater layoutInflater = context.getLayoutInflater();
            // Inflated without a parent, so the row's layout parameters come from the layout's own
            // defaults.
            view= layoutInflater.inflate(R.layout.chapter_listview_row, null);
        }
        TextView textViewChapter = view.findViewById(R.id.textViewChapter);
        TextView textViewTranslation = view.findViewById(R.id.textViewTranslation);
        TextView textViewChapterNumber = view.findViewById(R.id.textViewChapterNumber);
        TextView textViewDescend = view.findViewById(R.id.textViewDescend);
        TextView textViewTotalVerses = view.findViewById(R.id.textViewTotalVerses);
        textViewChapter.setText(this.chapters.get(position).getTitle());
        textViewTranslation.setText(this.chapters.get(position).getTranslation());
        // Concatenating with an empty string turns the int into text; for example, 36 becomes
        // "36".
        textViewChapterNumber.setText("" + this.chapters.get(position).getChapterNumber());

        if(this.chapters.get(position).getDescendLocation().equals("Makki"))
            textViewDescend.setText(this.context.getString(R.string.makki));
        else if(this.chapters.get(position).getDescendLocation().equals("Madani"))
            textViewDescend.setText(this.context.getString(R.string.madani));
        // The count is shown as "<n> verses"; for example, 7 gives "7 verses".
        textViewTotalVerses.setText(this.chapters.get(position).getVerses() + " verses");

        return view;
    }
}
