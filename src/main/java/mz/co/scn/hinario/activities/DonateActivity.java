package mz.co.scn.hinario.activities;

import android.os.Bundle;

import mz.co.scn.hinario.R;

/**
 * Says how to support the app. It takes no payments.
 */
public class DonateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);
        // The manifest's label is read without the session's language.
        setTitle(R.string.title_donate);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
