/*
 * Collects a problem report from a form with a chapter, a verse and a required description, and
 * sends it through ReportService tagged with the user's translation language. The submit handler
 * checks the input, shows the loader and starts the asynchronous send. The callback hides the
 * loader and either closes the activity on success or keeps it open with an error toast.
 */
package quarolix.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import quarolix.entities.Report;
import quarolix.local.bal.ManageUsers;
import quarolix.local.bal.VolleyResponse;
import quarolix.services.ReportService;
import quarolix.services.RestLogger;
import quarolix.util.MessageUtil;

import org.json.JSONObject;

public class ReportActivity extends AppCompatActivity {
    private ReportService reportService = new ReportService();
    /**
     * Set in onCreate, so toggleLoader must not run before onCreate has finished.
     */
    private ProgressBar loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        loader = findViewById(R.id.loader);

        findViewById(R.id.buttonSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText chapterText = findViewById(R.id.txtChapter);
                EditText verseText = findViewById(R.id.txtVerse);
                EditText descriptionText = findViewById(R.id.txtDescription);

                String descText = descriptionText.getText().toString().trim();

                // A description of only whitespace counts as empty, so the trimmed length is
                // checked; nothing is sent and the form stays open.
                if(descText.length() == 0){
                    MessageUtil.showToast( getResources().getString(R.string.DescriptionRequired), ReportActivity.this);
                    return;
                }

                // Blank chapter or verse fields are sent as 0, so a report may name no location;
                // e.g. chapter "2" with an empty verse field gives Report(2, 0, description).
                int chapter = 0;
                if(chapterText.getText().toString().trim().length() > 0)
                    chapter = Integer.parseInt(chapterText.getText().toString().trim());
                int verse = 0;
                if(verseText.getText().toString().trim().length() > 0)
                    verse = Integer.parseInt(verseText.getText().toString().trim());
                // The untrimmed text is stored, keeping any spaces the user typed; only the check
                // above uses the trimmed form.
                String description = descriptionText.getText().toString();
                Report report = new Report(chapter, verse, description);
                report.setLanguageCode(ManageUsers.getUser().getTranslationLanguageCode());

                ReportActivity.this.toggleLoader(true);
                reportService.sendReportAsync(report, new VolleyResponse<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        ReportActivity.this.toggleLoader(false);
                        MessageUtil.showToast( getResources().getString(R.string.reportSendMessage), ReportActivity.this);
                        // After a successful send the activity closes, returning to the screen
                        // that started it.
                        finish();
                    }

                    @Override
                    public void onError(Exception e) {
                        RestLogger.log(e);
                        ReportActivity.this.toggleLoader(false);
                        // On failure the activity stays open with the entered text, so the user
                        // can submit again.
                        MessageUtil.showToast( getResources().getString(R.string.requestErrorMessage), ReportActivity.this);
                    }
                });
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the hidden loader takes no layout space.
     */
    public void toggleLoader(boolean show){
        loader.setVisibility(show?View.VISIBLE:View.GONE);
    }
}
