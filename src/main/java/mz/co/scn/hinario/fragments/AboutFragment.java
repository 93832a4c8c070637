package mz.co.scn.hinario.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.GregorianCalendar;

import mz.co.scn.hinario.R;
import mz.co.scn.hinario.activities.DonateActivity;

public class AboutFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_about, container, false);
        // Needed so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);

        TextView tvCopyRight = v.findViewById(R.id.tv_copy_right);
        // Joins the lblCopy text, the year from the device clock and the lblAllRights text with
        // single spaces.
        String copyRight = getString(R.string.lblCopy)+" "+new GregorianCalendar().get(GregorianCalendar.YEAR)+" "+getString(R.string.lblAllRights);
        tvCopyRight.setText(copyRight);

        try {
            // Reads versionName of the app's own package. If the lookup throws
            // NameNotFoundException, the version view keeps its layout text and only the stack
            // trace is printed.
            String appVersion = getString(R.string.lblVersion) +" "+ getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0).versionName;
            TextView tvVersion = v.findViewById(R.id.tv_app_version);
            tvVersion.setText(appVersion.trim());

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        View cvError = v.findViewById(R.id.cv_report_error);

        cvError.setOnClickListener(view -> {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setData(Uri.parse("mailto:"));
            i.setType("text/message");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@hinario.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, "TINSIMU TA VAKRISTE: SUPPORT");
            try {
                // The chooser lets the user pick a mail app. If no app can take the intent, a long
                // toast says so.
                startActivity(Intent.createChooser(i, getString(R.string.msg_choose_email_provider)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "Não existe nenhuma aplicação para efectuar a acção de envio de email",
                        Toast.LENGTH_LONG).show();
            }

        });


        View tvPrivacyPolice = v.findViewById(R.id.tv_privacy_police);
        tvPrivacyPolice.setOnClickListener(view -> {
            Intent openUrl = new Intent(Intent.ACTION_VIEW, Uri.parse("https://hinario.example/privacy-policy"));
            // Opens the policy page in whatever app handles web links.
            startActivity(openUrl);
        });


        View cvSupport = v.findViewById(R.id.cv_donate);
        cvSupport.setOnClickListener(view -> startActivity(new Intent(getActivity(), DonateActivity.class)));


        return v;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Both items must exist in the menu, because findItem's result is used without a null
        // check.
        menu.findItem(R.id.search).setVisible(false);
        menu.findItem(R.id.total_songs).setVisible(false);
    }

}
