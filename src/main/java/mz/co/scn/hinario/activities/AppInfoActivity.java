/*
 * Shows a notice screen whose text depends on the "app_info" extra. "msg_app_disabled" sets the
 * disabled message, and "msg_update_app" sets the update message and reveals the update button,
 * which opens the app's store listing.
 */
package mz.co.scn.hinario.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import mz.co.scn.hinario.R;

/**
 * Activity to show app information when the application is disable or update is need
 * */
public class AppInfoActivity extends BaseActivity {

    /**
     * Holds the extra's value, or stays empty when the intent has no "app_info" extra; then
     * neither message branch runs and the layout's own text remains.
     */
    private String appInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);

        if(getIntent().hasExtra("app_info")){
            appInfo = getIntent().getStringExtra("app_info");

            if(appInfo.equals("msg_app_disabled")){
                TextView app_info_txt = findViewById(R.id.tv_app_info);
                app_info_txt.setText(R.string.msg_app_disabled);
            }

            if(appInfo.equals("msg_update_app")){
                TextView app_info_txt = findViewById(R.id.tv_app_info);
                app_info_txt.setText(R.string.msg_update_app);

                Button update_app_btn = findViewById(R.id.btn_update);
                update_app_btn.setVisibility(View.VISIBLE);
            }
        }

        // The listener is attached in every case, but only the update branch makes the button
        // visible.
        findViewById(R.id.btn_update)
                .setOnClickListener(v -> updateApp());
    }


    protected void updateApp(){
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            // ActivityNotFoundException means no installed app handles the market URI, so the
            // https store page is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=mz.co.scn.hinario")));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
