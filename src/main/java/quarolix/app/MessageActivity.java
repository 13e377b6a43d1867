package quarolix.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import quarolix.constants.AppConstants;

/**
 * Shows one push message: its body, and its url as a link.
 */
public class MessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        TextView textViewBody = findViewById(R.id.textViewBody);
        TextView textViewUrl = findViewById(R.id.textViewUrl);
        textViewBody.setText(getIntent().getStringExtra(AppConstants.BODY_INTENT));
        // The layout's autoLink turns the url into a link.
        textViewUrl.setText(getIntent().getStringExtra(AppConstants.URL_INTENT));
    }
}
