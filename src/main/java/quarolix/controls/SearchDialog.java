/*
 * Shows a search box and a language spinner in a dialog. Submitting from the keyboard or pressing
 * the search button stores the trimmed query and the chosen language code, then dismisses the
 * dialog; callers read both through the getters. The spinner is filled asynchronously from the
 * language service and preselects the user's translation language when the list arrives. If
 * nothing is selected when the dialog closes, the user's translation language code is used.
 */
package quarolix.controls;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.SearchView;
import android.widget.Spinner;

import quarolix.app.R;
import quarolix.entities.Language;
import quarolix.entities.User;
import quarolix.local.bal.ManageUsers;
import quarolix.local.bal.VolleyResponse;
import quarolix.services.LanguageService;
import quarolix.services.RestLogger;

import java.util.List;

public class SearchDialog extends Dialog {
    private Activity context;
    private SearchView searchView;
    private Spinner languageSpinner;
    private String query;
    private String languageCode;
    private LanguageService languageService = new LanguageService();
    public SearchDialog(Activity context) {
        // Uses a light Material dialog theme without an action bar.
        super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchable);
        searchView = findViewById(R.id.searchView);
        languageSpinner = findViewById(R.id.spnrLanguages);
        // Reset on each creation, so if the dialog is closed another way, for example with back,
        // both getters return empty strings.
        query = "";
        languageCode = "";
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Keyboard submission closes the dialog the same way the button does; returning
                // false leaves the SearchView's default submit handling in place.
                closeDialog();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Text changes are not tracked, because the query is read only when the dialog
                // closes.
                return false;
            }
        });
        findViewById(R.id.brnSearch).setOnClickListener(v -> closeDialog());
        bindLanguages();
    }

    private void closeDialog() {
        // Trimmed, so a query like "  light " is stored as "light".
        query = searchView.getQuery().toString().trim();
        // The spinner may still be empty if the language request has not returned or has failed,
        // so the user's own code is used instead.
        if(languageSpinner.getSelectedItem() != null) {
            languageCode = ((Language) languageSpinner.getSelectedItem()).getCode();
        }else {
            languageCode = ManageUsers.getUser().getTranslationLanguageCode();
        }
        dismiss();
    }
    public String getQuery() {
        return query;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    private void bindLanguages() {
        // The request is asynchronous and the adapter is attached only in the callback, so the
        // spinner starts out empty.
        languageService.getLanguages(new VolleyResponse<List<Language>>() {
            @Override
            public void onSuccess(List<Language> languages) {
                if(languages != null && languages.size() > 0) {
                    LanguageAdapter languageAdapter = new LanguageAdapter(context, languages);
                    languageSpinner.setAdapter(languageAdapter);
                    User user = ManageUsers.getUser();
                    // Linear search for the user's code; for codes [en, ar, ur] and user code
                    // "ar", the loop stops at i = 1. If nothing matches, i ends equal to the size
                    // and no selection is set.
                    int i = 0;
                    for (Language language : languages) {
                        if (language.getCode().equals(user.getTranslationLanguageCode())) {
                            break;
                        }
                        i++;
                    }
                    if (i < languages.size()) {
                        languageSpinner.setSelection(i);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // A failure is only logged, which leaves the spinner empty and makes closeDialog
                // use the user's code.
                RestLogger.log(e);
            }
        });
    }
}
