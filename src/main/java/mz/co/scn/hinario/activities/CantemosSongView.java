package mz.co.scn.hinario.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import mz.co.scn.hinario.R;

/**
 * Shows a Cantemos song screen; its layout holds the ViewPager with id viewPger.
 */
public class CantemosSongView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cantemos_song_view);

        ViewPager sectionPager = (ViewPager) findViewById(R.id.viewPger);

    }
}
