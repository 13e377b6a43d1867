/*
 * Fills a spinner with languages. Each row shows the English name, the native name when it
 * differs, and a flag image found by using the language code as a drawable resource name.
 */
package quarolix.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import quarolix.app.R;
import quarolix.entities.Language;

import java.util.List;

public class LanguageAdapter extends BaseAdapter {
	private Activity context;
	private List<Language> languages;

	public LanguageAdapter(Activity context, List<Language> languages){
		super();
		this.context = context;
		this.languages = languages;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the spinner shows no rows instead of failing.
		return this.languages==null ? 0 : this.languages.size();
	}

	@Override
	public Object getItem(int position) {
		return this.languages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not follow a language if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if(view==null && this.context != null){
            LayoutInflater layoutInflater = context.getLayoutInflater();
			view= layoutInflater.inflate(R.layout.language_spinner_row, null);
		}

		TextView textViewEnglish = view.findViewById(R.id.textViewEnglish);
		textViewEnglish.setText(this.languages.get(position).getName());

		TextView textViewNative = view.findViewById(R.id.textViewNative);
		// The native name is blanked when it equals the English name, which avoids showing the
		// same word twice. The else branch also clears text left over on a recycled row.
		if(!this.languages.get(position).getName().equals(this.languages.get(position).getNativeName()))
			textViewNative.setText(this.languages.get(position).getNativeName());
		else
			textViewNative.setText("");

		ImageView imageViewFlag = view.findViewById(R.id.imageViewFlag);
		if(this.languages.get(position).getCode()!=null)
		{
			// The code is used as the resource name exactly as given; getIdentifier returns 0 when
			// no drawable has that name.
			int resourceID = this.context.getResources().getIdentifier(this.languages.get(position).getCode(), "drawable",this.context.getPackageName());
			imageViewFlag.setImageResource(resourceID);
		}
		return view;
	}
}
