/*
 * RecyclerView adapter that shows each verse with its translation and a "chapter : verse" label.
 * The user's translation writing direction is read once at construction. Right-to-left
 * translations are aligned to the text end on devices at API 17 or above.
 */
package quarolix.controls;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import quarolix.app.R;
import quarolix.constants.AppConstants;
import quarolix.entities.Verse;
import quarolix.local.bal.ManageUsers;

import java.util.List;

public class VerseList extends RecyclerView.Adapter<VerseList.MyViewHolder> {
    private LayoutInflater inflater;
    private List<Verse> verses;
    private String translationLanguageWritingDirection;

    public VerseList(Context context, List<Verse> verses) {
        inflater = LayoutInflater.from(context);
        this.verses = verses;
        // Needs a current user. The direction is read only once, so a change takes effect only
        // when a new adapter is created.
        this.translationLanguageWritingDirection = ManageUsers.getUser().getTranslationWritingDirection();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.verselist_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bindData(verses.get(position));
    }

    @Override
    public int getItemCount() {
        return verses.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewVerse, textViewTranslation, textViewVerseNumber;

        public MyViewHolder(View itemView) {
            super(itemView);
            textViewVerse = itemView.findViewById(R.id.textViewVerse);
            textViewTranslation = itemView.findViewById(R.id.textViewTranslation);
            textViewVerseNumber = itemView.findViewById(R.id.textViewVerseNumber);
        }

        void bindData(Verse verse) {
            textViewVerse.setText(verse.getVerse());
            textViewTranslation.setText(verse.getTranslation());
            // A verse number of 0 hides the label with GONE, which also frees its space; chapter
            // 2, verse 5 shows "2 : 5".
            if(verse.getVerseNumber() != 0)
            {
                textViewVerseNumber.setText(verse.getChapterNumber()+ " : "+verse.getVerseNumber());
                textViewVerseNumber.setVisibility(View.VISIBLE);
            }else
                textViewVerseNumber.setVisibility(View.GONE);
            // setTextAlignment exists from API 17 (JELLY_BEAN_MR1). The direction is fixed for
            // each adapter, so every row bound by it gets the same alignment.
            if(AppConstants.RIGHT_LEFT.equals(translationLanguageWritingDirection) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                textViewTranslation.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        }
    }
}
