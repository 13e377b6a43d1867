/*
 * Shows each search match as its chapter number and a comma-separated list of the verse numbers it
 * holds.
 */
package quarolix.controls;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import quarolix.app.R;
import quarolix.entities.Match;

import java.util.List;

public class SearchResultAdapter extends ArrayAdapter<Match> {
	private Activity context;
	private List<Match> matches;
	public SearchResultAdapter(Activity context, List<Match> matches) {
		super(context, R.layout.searchlist_row, matches);
		this.matches = matches;
		this.context = context;
	}

    @Override
	public View getView(final int position, View view, ViewGroup parent) {
		if(view==null){
			view= this.context.getLayoutInflater().inflate(R.layout.searchlist_row, null);
		}
		TextView textViewChapter = view.findViewById(R.id.textViewChapter);
		TextView textViewVerses = view.findViewById(R.id.textViewVerses);
		int chapter = this.matches.get(position).chapter;
        // Appending an empty string turns the chapter int into text.
        textViewChapter.setText(chapter+"");
		String verse = "";
		// One or two verses are joined directly. Longer lists append ", " after each verse and
		// then drop the last two characters; for example, [3, 7, 12] builds "3, 7, 12, " and trims
		// it to "3, 7, 12".
		if(this.matches.get(position).verses.size() == 1) {
		    verse += (this.matches.get(position).verses.get(0));
        }
		else if(this.matches.get(position).verses.size() == 2) {
		    verse = this.matches.get(position).verses.get(0) + ", "+this.matches.get(position).verses.get(1);
        }else {
		    for(int index = 0; index < this.matches.get(position).verses.size(); index++){
                verse += this.matches.get(position).verses.get(index) + ", ";
            }
		    verse = verse.substring(0, verse.length()-2);
        }

		textViewVerses.setText(verse);
		return view;
	}
}
