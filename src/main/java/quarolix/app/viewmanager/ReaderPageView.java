/*
 * Shows a list of verses and streams their audio through one shared MediaPlayer. Verses come from
 * bindVerses, showVerses, showLesson or showSearchResults, and each of these ends in updateView or
 * showSearchResults, which replace the verses field and adapter that the swipe handler reads.
 * Swiping a row left plays that verse, and swiping right starts or stops playing from that row to
 * the end of the list, with each completion starting the next verse. Search results also get a
 * summary list that groups consecutive verses by chapter, and tapping a group loads just those
 * verses. The playingAll flag is shared by the swipe handler, the swipe drawing and the player
 * callbacks, and getView must run before any loading method because they use the views it binds.
 */
package quarolix.app.viewmanager;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import quarolix.app.MainActivity;
import quarolix.app.R;
import quarolix.constants.ApiConstants;
import quarolix.constants.AppConstants;
import quarolix.controls.SearchResultAdapter;
import quarolix.controls.VerseList;
import quarolix.entities.Lesson;
import quarolix.entities.Match;
import quarolix.entities.User;
import quarolix.entities.Verse;
import quarolix.local.bal.ManageUsers;
import quarolix.local.bal.VolleyResponse;
import quarolix.services.LessonService;
import quarolix.services.RestLogger;
import quarolix.services.VerseService;
import quarolix.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;

public class ReaderPageView extends PageView {
    /**
     * One player serves every verse. Each play request resets it before setting a new source, so
     * only one stream is ever loading or playing.
     */
    private MediaPlayer mediaPlayer;
    private TextView textViewQuery;
    private TextView tvChapter;
    private TextView tvVerses;
    private static final int REQUEST_EXIT = 100;
    private RecyclerView recyclerView;
    /**
     * Reused by onChildDraw for the swipe backgrounds; its color is set again before every
     * rectangle.
     */
    private Paint p = new Paint();
    private VerseList adapter;
    /**
     * True from the moment a play-all request is issued until stopPlaying, a single-verse play, a
     * player error or a failed request clears it. It decides what a right swipe does and which
     * color and icon that swipe draws.
     */
    private boolean playingAll = false;
    private VerseService verseService;
    /**
     * The list bound to the current adapter; swipe positions index into it. It stays null until
     * the first non-null list arrives.
     */
    private List<Verse> verses;
    private ConstraintLayout layoutSearchResult;
    private ListView listSummary;
    /**
     * True means the next press of the summary button shows the summary; false means it returns to
     * the verse list.
     */
    private boolean showSummary = true;

    /**
     * Builds the service and the player once per page object, so later getView calls reuse the
     * same player and its listeners.
     */
    public ReaderPageView(MainActivity mainActivity, ViewProvider viewProvider) {
        super(mainActivity, viewProvider);
        verseService = new VerseService();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Streams are prepared off the main thread and start once they are ready.
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        // A stream that fails to load ends play-all and shows the same error as a failed start.
        mediaPlayer.setOnErrorListener((player, what, extra) -> {
            playingAll = false;
            MessageUtil.showToast(mainContext.getResources().getString(R.string.playVerseError), mainContext);
            return true;
        });
    }


    /**
     * Each call inflates a fresh layout and rebinds every view field, then checks whether the
     * activity was opened to show the lesson.
     */
    public View getView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_readerpage, container, false);
        layoutSearchResult = rootView.findViewById(R.id.layoutSearchResult);
        textViewQuery= rootView.findViewById(R.id.textViewQuery);
        recyclerView = rootView.findViewById(R.id.recyclerViewVerses);
        listSummary = rootView.findViewById(R.id.listSummary);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainContext.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        tvChapter = rootView.findViewById(R.id.tvChapter);
        tvVerses = rootView.findViewById(R.id.tvVerses);
        Button buttonSummary = rootView.findViewById(R.id.buttonSummary);
        // Switches between the summary (group list plus chapter and verse headers) and the verse
        // list. The label is set to name the view that the next press will show.
        buttonSummary.setOnClickListener(v->{
            if(showSummary) {
                listSummary.setVisibility(View.VISIBLE);
                tvChapter.setVisibility(View.VISIBLE);
                tvVerses.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            else {
                tvChapter.setVisibility(View.GONE);
                tvVerses.setVisibility(View.GONE);
                listSummary.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            if(showSummary)
                buttonSummary.setText(mainContext.getResources().getString(R.string.Verses));
            else
                buttonSummary.setText(mainContext.getResources().getString(R.string.summary));

            showSummary=!showSummary;
        });
        // Items are the Match groups built by showSummary, so a tap loads only that chapter's
        // listed verses.
        listSummary.setOnItemClickListener((adapterView, view, i, l) -> {
            Match match = (Match) listSummary.getItemAtPosition(i);
            showVerses(match);
        });
        // enableSwipe attaches to recyclerView, so it must come after the field is bound above;
        // checkLesson may load verses, so it runs last.
        enableSwipe();
        setFlags();
        checkLesson();
        return rootView;
    }

    private void enableSwipe() {
        // Zero drag directions disables moving rows; both horizontal directions count as swipes.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                // A swipe only triggers playback and removes nothing, so rebinding the data brings
                // the swiped row back into place.
                adapter.notifyDataSetChanged();
                // swiping left plays a single verse, swiping right toggles playing all verses
                if (direction == ItemTouchHelper.LEFT) {
                    // Position 4 of a list, for example, plays the chapter and verse stored in
                    // verses.get(4).
                    playVerse(verses.get(position).getChapterNumber(), verses.get(position).getVerseNumber());
                } else {
                    // A right swipe toggles play-all. Starting sets playingAll and stopping or a
                    // failure clears it, so the next right swipe does the opposite.
                    if(!playingAll) {
                        // Plays from the swiped row to the last row of the list.
                        playAllVerses(position);
                    }
                    else {
                        stopPlaying();
                    }
                }
            }


            Drawable icon;
            // Inset of the play icon from the row's right edge for left swipes, read once when the
            // callback is created.
            int iconMargin = (int) mainContext.getResources().getDimension(R.dimen.ic_clear_margin);

            private void drawText(String text, Canvas c, RectF button, Paint p) {
                float textSize = 60;
                p.setColor(Color.WHITE);
                p.setAntiAlias(true);
                p.setTextSize(textSize);

                float textWidth = p.measureText(text);
                c.drawText(text, button.centerX() - (textWidth / 2), button.centerY() + 30, p);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Only swipes paint a background and icon; in any other state the default drawing
                // alone runs.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    int left = 30;
                    int right;
                    // A positive dX is a right swipe. The background spans from the row's left
                    // edge to dX and is red with a stop icon while play-all runs, or green with a
                    // play-all icon otherwise; that icon sits 30 pixels in from the left.
                    if (dX > 0) {
                        p.setColor(Color.parseColor(playingAll?"#D32F2F":"#388E3C"));
                        RectF background = new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());
                        c.drawRect(background, p);

                        if (playingAll) {
                            icon = ContextCompat.getDrawable(mainContext, R.drawable.stop);
                        } else {
                            icon = ContextCompat.getDrawable(mainContext, R.drawable.play_all);
                        }
                        right = icon.getIntrinsicWidth() + 30;
                    } else {
                        // A left swipe has negative dX, so the background runs from right plus dX
                        // back to the right edge, with the play icon inset by iconMargin from the
                        // right.
                        p.setColor(Color.parseColor("#388E3C"));
                        RectF background = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                        c.drawRect(background, p);

                        icon = ContextCompat.getDrawable(mainContext, R.drawable.play);
                        left = itemView.getRight() - iconMargin - icon.getIntrinsicWidth();
                        right = itemView.getRight() - iconMargin;
                    }

                    // Centers the icon vertically, using its width for both sides so it is drawn
                    // square. For a row from 100 to 220 and a 48-pixel icon: top = 100 + (120 -
                    // 48) / 2 = 136, bottom = 184.
                    int top = itemView.getTop() + ((itemView.getBottom() - itemView.getTop()) - icon.getIntrinsicWidth()) / 2;
                    int bottom = top + icon.getIntrinsicWidth();
                    icon.setBounds(left, top, right, bottom);
                    icon.draw(c);

                }
                // The default call still moves the row itself with the finger.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * API CALL
     * playing a single verse
     */
    private void playVerse(int chapter, int verse) {
    // A single play replaces any running play-all sequence, so the flag is cleared first; the
    // completion listener set below also replaces the one that would advance the chain.
    try {
        playingAll = false;
        // A verse number of 0 is requested as chapter 1, verse 1, so (9, 0) fetches the same audio
        // as (1, 1).
        if (verse == 0) {
            chapter = 1;
            verse = 1;
        }
        // The Audio pattern is filled with chapter then verse and appended to the base address.
        String url = ApiConstants.BaseUrl + String.format(ApiConstants.Audio, chapter, verse);
        // The player may be playing, loading or failed, so it is reset to idle before
        // setDataSource.
        mediaPlayer.reset();

        Uri myUri = Uri.parse(url); // initialize Uri here
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setDataSource(mainContext.getApplicationContext(), myUri);
        // prepareAsync() returns at once; the prepared listener starts the stream.
        mediaPlayer.prepareAsync();
        // When a single verse ends, the player is only returned to idle and nothing further plays.
        mediaPlayer.setOnCompletionListener(mediaPlayer1 -> {
            mediaPlayer1.reset();
        });
      } catch (Exception ex) {
        // Failures from reset, parsing or setDataSource land here; playingAll is already false.
        RestLogger.log(ex);
        MessageUtil.showToast(mainContext.getResources().getString(R.string.playVerseError), mainContext);
    }
}

    /**
     * stops audio playback
     */
    private void stopPlaying() {
        // Reset drops the current or loading stream, so no completion callback fires to continue a
        // play-all chain.
        mediaPlayer.reset();
        playingAll = false;
    }

    /**
     * API CALL
     * playing all verses of the page one by one
     */
    private void playAllVerses(int currentVerse) {
        // Plays one verse and chains through the completion callback. Starting at position 2 of a
        // five-verse list plays positions 2, 3 and 4, then the last completion calls stopPlaying.
        try {
            int chapter = verses.get(currentVerse).getChapterNumber();
            int verse = verses.get(currentVerse).getVerseNumber();
            if (verse == 0) {
                chapter = 1;
                verse = 1;
            }
            String url = ApiConstants.BaseUrl + String.format(ApiConstants.Audio, chapter, verse);
            mediaPlayer.reset();

            Uri myUri = Uri.parse(url); // initialize Uri here
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(mainContext.getApplicationContext(), myUri);
            mediaPlayer.prepareAsync();
            // Set only after the request is issued, so an exception above leaves it false; the
            // catch clears it as well.
            playingAll = true;
            mediaPlayer.setOnCompletionListener(mediaPlayer1 -> {
                mediaPlayer1.reset();
                // The size is read when the verse finishes, not when playback started.
                if (currentVerse < verses.size() - 1) {
                    playAllVerses(currentVerse + 1);
                } else {
                    stopPlaying();
                }
            });
        } catch (Exception ex) {
            playingAll = false;
            RestLogger.log(ex);
            MessageUtil.showToast(mainContext.getResources().getString(R.string.playVerseError), mainContext);
        }
    }


    /**
     * If user presses the notification to show the lesson
     */
    private void checkLesson() {
        // Runs only when the launching intent carries the SHOW_LESSON extra. Removing the extra
        // afterwards keeps a later rebuild of this view from showing the lesson again.
        if (mainContext.getIntent() != null && mainContext.getIntent().getExtras() != null) {
            if (mainContext.getIntent().getExtras().containsKey(AppConstants.SHOW_LESSON)) {
                showLesson();
                mainContext.getIntent().removeExtra(AppConstants.SHOW_LESSON);
            }
        }
    }

    private void setFlags() {
        // Lets the window show over the lock screen, turn the screen on and keep it on while the
        // activity is in front.
        mainContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * API CALL
     * binding the entire chapters verses all of them
     */
    public void bindVerses(final int chapter) {
        // The loader is shown before the request and hidden in both callbacks.
        mainContext.toggleLoader(true);
        // Verses come in the current user's translation language.
        verseService.getAllVerses(chapter, ManageUsers.getUser().getTranslationLanguageCode(), new VolleyResponse<List<Verse>>() {
            @Override
            public void onSuccess(List<Verse> lstVerse) {

                //toggling the loader
                mainContext.toggleLoader(false);
                //calling the updateView method with received #{lstVerse} and binding it
                updateView(lstVerse);
            }


            @Override
            public void onError(Exception e) {
                //logging the exception
                RestLogger.log(e);
                mainContext.toggleLoader(false);
                MessageUtil.showToast(mainContext.getResources().getString(R.string.getVerseError), mainContext);
            }
        });


    }

    /**
     * API CALL
     * for showing verses filtered by the user on search results page
     */
    public void showVerses(Match match) {
        // Requests only the verse numbers listed in the group, within its one chapter.
        mainContext.toggleLoader(true);
        verseService.getVerses(match.chapter, match.verses, ManageUsers.getUser().getTranslationLanguageCode(), new VolleyResponse<List<Verse>>() {
            @Override
            public void onSuccess(List<Verse> lstVerse) {
                //toggles the loader
                mainContext.toggleLoader(false);
                //populates the updated view
                updateView(lstVerse);
            }

            @Override
            public void onError(Exception e) {
                //logging the exception
                RestLogger.log(e);
                mainContext.toggleLoader(false);
                MessageUtil.showToast(mainContext.getResources().getString(R.string.connectVerseError), mainContext);
            }
        });
    }

    /**
     * To show the Daily Lesson having verses stored by the lesson service or fetched from the API
     */
    public void showLesson() {
        hideSearchResultControls();
        LessonService lessonService = new LessonService();
        // May be null when no lesson is stored, in which case the range falls back to the user's
        // own verses.
        Lesson lesson = lessonService.getLesson();
        // With no stored lesson, the range is the user's own, e.g. "3-7".
        int[] userVerses = User.getVersesArray(ManageUsers.getUser().getVersesJson());
        // The first and last entries of the user's array form the range, whatever lies between
        // them.
        final int verseFrom= lesson != null ? lesson.getVerseFrom() : userVerses[0];
        final int verseTo= lesson != null ? lesson.getVerseTo() : userVerses[userVerses.length - 1];
        //if the lesson and its verses are already stored
        if (lesson != null && lesson.getVerses() != null) {
            //if verses are available
            if (lesson.getVerses().size() > 0) {
                //populates the view with this list of verses
                updateView(lesson.getVerses());
            }
        } else {
            // No usable stored lesson, so the range is fetched for the user's chapter and the
            // result is stored as the lesson.
            User user = ManageUsers.getUser();
            //toggling the loader
            mainContext.toggleLoader(true);
            //else make an API call
            verseService.getVerses(user.getChapterNumber(), verseFrom, verseTo, user.getTranslationLanguageCode(), new VolleyResponse<List<Verse>>() {
                @Override
                public void onSuccess(List<Verse> lstVerse) {
                    mainContext.toggleLoader(false);

                    //creating a Lesson Object based on the API Response
                    Lesson les = new Lesson(user.getChapterNumber(), verseFrom, verseTo, lstVerse);
                    //storing the lesson through the Lesson service
                    LessonService svcLesson = new LessonService();
                    // Stored before the emptiness check, so whatever list the response holds is
                    // saved.
                    svcLesson.updateLesson(les);

                    //this code validates if there are verses to display or not
                    if (lstVerse != null && lstVerse.size() > 0) {
                        //populating the View with this lstVerse
                        updateView(lstVerse);
                    }
                }

                @Override
                public void onError(Exception e) {
                    //logging the exception
                    RestLogger.log(e);

                    //toggling the loader
                    mainContext.toggleLoader(false);
                    MessageUtil.showToast(mainContext.getResources().getString(R.string.getVerseError), mainContext);
                }
            });
        }
    }

    /**
     * Returns the page to plain verse mode and resets the summary toggle; recyclerView visibility
     * is left for each caller to set.
     */
    private void hideSearchResultControls() {
        // The summary button's next press shows the summary again.
        showSummary = true;
        ((Button) layoutSearchResult.findViewById(R.id.buttonSummary)).setText(mainContext.getResources().getString(R.string.summary));
        layoutSearchResult.setVisibility(View.GONE);
        listSummary.setVisibility(View.GONE);
        tvChapter.setVisibility(View.GONE);
        tvVerses.setVisibility(View.GONE);
    }

    /**
     * A null list still hides the search controls and shows the list, but keeps the previous
     * verses and adapter.
     */
    public void updateView(List<Verse> verses) {
        hideSearchResultControls();
        recyclerView.setVisibility(View.VISIBLE);
        if (verses != null) {
            this.verses = verses;
            adapter = new VerseList(mainContext, this.verses);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Like updateView, but also shows the search header and builds the chapter summary.
     */
    public void showSearchResults(List<Verse> verses) {
        hideSearchResultControls();
        layoutSearchResult.setVisibility(View.VISIBLE );
        recyclerView.setVisibility(View.VISIBLE);
        // Cleared first so a null list leaves an empty header rather than an old count.
        textViewQuery.setText("");
        if (verses != null) {
            this.verses = verses;
            String txtResults = MainActivity.mainContext.getResources().getString(R.string.results);
            // Twelve verses, for example, give "12 " followed by the results string.
            textViewQuery.setText(Integer.toString(verses.size()) + " " + txtResults);
            adapter = new VerseList(mainContext, this.verses);
            recyclerView.setAdapter(adapter);
            showSummary();
        }
    }

    /**
     * Makes the Search results summary
     */
    private void showSummary() {
        // An empty result builds no summary, so listSummary keeps whatever adapter it had.
        if (this.verses.size() == 0)
            return;
        List<Match> matches = new ArrayList<>();
        int chapter = this.verses.get(0).getChapterNumber();
        List<Integer> lstVerse = new ArrayList<>();
        // Groups runs of adjacent verses from the same chapter. For 2:5, 2:9, 3:1, 2:7 the loop
        // emits (2, [5, 9]) and (3, [1]) at each chapter change, and the lines after it add (2,
        // [7]); a chapter that reappears later gets a separate group.
        for (Verse verse : this.verses) {
            if (chapter != verse.getChapterNumber()) {
                Match match = new Match();
                match.chapter = chapter;
                match.verses = lstVerse;
                matches.add(match);
                lstVerse = new ArrayList<>();
                chapter = verse.getChapterNumber();
            }
            lstVerse.add(verse.getVerseNumber());
        }
        Match match = new Match();
        // The final group's chapter is read from the last verse, which is the chapter the loop was
        // collecting when it ended.
        match.chapter = this.verses.get(this.verses.size() - 1).getChapterNumber();
        match.verses = lstVerse;
        matches.add(match);
        SearchResultAdapter searchResultAdapter = new SearchResultAdapter(mainContext, matches);
        listSummary.setAdapter(searchResultAdapter);
    }



}
