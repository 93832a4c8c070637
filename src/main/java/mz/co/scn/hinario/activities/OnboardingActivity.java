/*
 * Runs on first launch to choose a hymn book and a language, then hands over to MenuActivity; on
 * later launches it forwards at once. The Continue button maps the spinner's display name to a
 * book id, stores it in the session and the book setting, stores the language, sets the
 * not_first_time flag and finishes.
 */
package mz.co.scn.hinario.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import mz.co.scn.hinario.R;

public class OnboardingActivity extends BaseActivity {

    private String language = "";

    private Spinner bookSpinner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After the first run, the start goes straight on to the menu.
        if (session.getBoolean("not_first_time")) {
            startActivity(new Intent(this, MenuActivity.class));
            finish();
            // Returning here keeps the rest of onCreate from building a layout for an activity
            // that is already finishing.
            return;
        }

        //Full Screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_onboarding);


        //Espinner Logic

        String[] books = new String[]{"Cantemos","Tinsimu ta Kutwanana","Tinsimu ta Mhalamhala","Tinsimu ta Vakriste (Ronga)","Tinsimu ta Vakriste (Tsonga)"};
        // These display names are the keys of the Continue switch, so each must match a case there
        // exactly.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,books);
        // Layout for all rows of bookSpinner  view
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

        bookSpinner = findViewById(R.id.spinner_book);
        bookSpinner.setAdapter(adapter);
        // Index 3 preselects the Ronga Tinsimu ta Vakriste entry, which matches the tv_ronga
        // fallback used by the other screens.
        bookSpinner.setSelection(3);


        //radio button
        RadioButton rb_en = findViewById(R.id.rb_english);
        // language stays "" until one of the buttons changes.
        rb_en.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) language = "en";
        });
        RadioButton rb_ptPT = findViewById(R.id.rb_portuguese);
        rb_ptPT.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) language = "pt";
        });

        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/Shrikhand_Regular.otf");
        ((TextView)findViewById(R.id.tv_welcome)).setTypeface(myCustomFont);

        findViewById(R.id.btn_continue).setOnClickListener(view -> {

            // All five names have a case; a name without one would leave the session book as it
            // was, and that value would be saved below.
            switch (bookSpinner.getSelectedItem().toString()){
                case "Cantemos":
                    session.createStringSession("book","cantemos");
                    break;
                case "Tinsimu ta Vakriste (Ronga)":
                    session.createStringSession("book","tv_ronga");
                    break;
                case "Tinsimu ta Vakriste (Tsonga)":
                    session.createStringSession("book","tv_tsonga");
                    break;
                case "Tinsimu ta Kutwanana":
                    session.createStringSession("book","kutwanana");
                    break;
                case "Tinsimu ta Mhalamhala":
                    session.createStringSession("book","mhalamhala");
                    break;
            }


            // Also the settings' book, which the menu opens on once this session's book is cleared.
            sharedPreferences.edit().putString("book", session.getTexto("book")).apply();

            // Only pt is kept as chosen; both the empty default and en store en.
            if (language.equals("pt"))
                session.createStringSession("language", "pt");
            else
                session.createStringSession("language", "en");

            // Set after the choices are stored, so the next launch's check at the top of onCreate
            // forwards to the menu.
            session.createBooleanSession("not_first_time",true);
            startActivity(new Intent(this, MenuActivity.class));
            // Finishing drops this screen, so back from the menu does not return to it.
            finish();
        });


    }
}
