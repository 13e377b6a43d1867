/*
 * Renders each chapter as a list row with its name, translation, number, verse count and a
 * localized revelation-place label, and sends taps to the page view so it can open that chapter's
 * verses. Whether transliterations exist is decided once, in the constructor, from the first
 * chapter. If they do, a long press on any row flips one adapter-wide flag that switches every row
 * between title and transliteration and redraws the list.
 */
package quarolix.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import quarolix.app.MainActivity;
import quarolix.app.R;
import quarolix.app.viewmanager.ChapterPageView;
import quarolix.entities.Chapter;

import java.util.List;

public class ChapterListAdapter extends ArrayAdapter<Chapter> {
	private Activity context;
	private List<Chapter> chapters;
	private boolean showTransliteration = false;
	private ChapterPageView pageView;
	/**
	 * Set only in the constructor; a null or empty list leaves it false, so the long-press toggle
	 * is never attached.
	 */
	private boolean hasTransliterations = false;
	public ChapterListAdapter(Activity context, List<Chapter> chapters, ChapterPageView pageView){
		super(MainActivity.mainContext, R.layout.chapter_listview_row,chapters);
		this.context = context;
		this.chapters = chapters;
		this.pageView = pageView;
		if(chapters!=null && chapters.size() > 0) {
			// Only the first chapter is sampled: a non-empty transliteration there enables the
			// toggle for the whole list.
			hasTransliterations = chapters.get(0).getTransliteration() != null && chapters.get(0).getTransliteration().length() > 0;
		}
	}
	@Override
	public View getView(final int position, View view, ViewGroup parent){
		if(view==null){
            LayoutInflater layoutInflater = context.getLayoutInflater();
			view= layoutInflater.inflate(R.layout.chapter_listview_row, null);
		}
		TextView textViewChapter = view.findViewById(R.id.textViewChapter);
		TextView textViewTranslation = view.findViewById(R.id.textViewTranslation);
		TextView textViewChapterNumber = view.findViewById(R.id.textViewChapterNumber);
		TextView textViewDescend = view.findViewById(R.id.textViewDescend);
		TextView textViewTotalVerses = view.findViewById(R.id.textViewTotalVerses);
		// The flag is shared by all rows, so a toggle from one row changes the text of every row
		// after the redraw.
		textViewChapter.setText(showTransliteration?chapters.get(position).getTransliteration():chapters.get(position).getTitle());
		textViewTranslation.setText(chapters.get(position).getTranslation());
		textViewChapterNumber.setText(Integer.toString(chapters.get(position).getChapterNumber()));
		textViewTotalVerses.setText(Integer.toString(chapters.get(position).getVerses()) + " verses");
		// Location values other than these two leave the label's text as it was, which on a
		// recycled row is whatever it showed before.
		if(chapters.get(position).getDescendLocation().equals("Makki"))
			textViewDescend.setText(this.context.getString(R.string.makki));
		else if(chapters.get(position).getDescendLocation().equals("Madani"))
			textViewDescend.setText(this.context.getString(R.string.madani));

		if(hasTransliterations)
		{
			view.setOnLongClickListener(v -> {
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				showTransliteration = !showTransliteration;
				notifyDataSetChanged();
				return true;
			});
		}
		// The position is captured on every bind, so a recycled row's listener is replaced with
		// one for the chapter it now shows.
		view.setOnClickListener(v -> pageView.showVerses(chapters.get(position).getChapterNumber()));
		return view;
        
	}
}
