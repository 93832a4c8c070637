/*
 * Shows the editions of one competition, chosen by the "competition" extra, by listening to the
 * matching Firestore subcollection under "competition". For "xilombe" only each document's year is
 * kept and shown in a CompetitionFragment; for "escola dominical" and "jovens" the whole
 * Competition objects go to a CompetitionListFragment. No layout of its own is set, so each
 * snapshot builds a new fragment that replaces the activity's content view. onDestroy detaches the
 * listener.
 */
package mz.co.scn.hinario.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import mz.co.scn.hinario.R;
import mz.co.scn.hinario.fragments.CompetitionFragment;
import mz.co.scn.hinario.fragments.CompetitionListFragment;
import mz.co.scn.hinario.model.AuxString;
import mz.co.scn.hinario.model.Competition;

public class CompetitionListView extends BaseActivity {

    private String competition;
    private Query reference;
    /**
     * The three names below are distinct, so at most one branch matches and at most one listener
     * is stored here.
     */
    private ListenerRegistration registration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        if(getIntent().hasExtra("competition")){
            competition = getIntent().getStringExtra("competition");
            setTitle(competition.toUpperCase());
        }

        // The comparison is exact and case-sensitive, so a name other than these three sets no
        // listener and only the action bar is shown.
        if(competition.equals("xilombe")){
            reference =firestore.collection("competition").document("xilombe").collection("xilombe");
            registration = reference.addSnapshotListener((value, error) -> {
                List<AuxString> list = new ArrayList<>();
                if(value != null){
                    for(DocumentSnapshot doc : value){
                        // Only each document's year is kept, wrapped in an AuxString.
                        list.add(new AuxString(doc.toObject(Competition.class).getYear()));
                    }
                }else{
                    // On a null snapshot the toast is shown, but an empty list is still passed to
                    // a new fragment.
                    showToastMessage(getString(R.string.msg_verify_internet), this);
                }
                // Years are sorted as strings in descending order: "2019", "2023", "2021" become
                // "2023", "2021", "2019". This matches numeric order only while every year has
                // four digits.
                list.sort(Comparator.comparing(AuxString::getName).reversed());
                CompetitionFragment fragment = new CompetitionFragment(list, "xilombe");
                // android.R.id.content is the activity's root content container, so the fragment
                // fills the screen; a later snapshot swaps in a fresh one.
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
            });
        }

        if(competition.equals("escola dominical")){
            reference =firestore.collection("competition").document("escola dominical").collection("escola dominical");
            registration = reference.addSnapshotListener((value, error) -> {
                List<Competition> list = new ArrayList<>();
                if(value != null){
                    for(DocumentSnapshot doc : value){
                        list.add(doc.toObject(Competition.class));
                    }
                }else{
                    showToastMessage(getString(R.string.msg_verify_internet), this);
                }
                list.sort(Comparator.comparing(Competition::getYear).reversed());
                CompetitionListFragment fragment = new CompetitionListFragment(list);
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
            });
        }

        if(competition.equals("jovens")){
            reference =firestore.collection("competition").document("jovens").collection("jovens");
            registration = reference.addSnapshotListener((value, error) -> {
                List<Competition> list = new ArrayList<>();
                if(value != null){
                    for(DocumentSnapshot doc : value){
                        list.add(doc.toObject(Competition.class));
                    }
                }else{
                    showToastMessage(getString(R.string.msg_verify_internet), this);
                }
                list.sort(Comparator.comparing(Competition::getYear).reversed());
                CompetitionListFragment fragment = new CompetitionListFragment(list);
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
            });
        }

    }

    @Override
    protected void onDestroy() {
        // The listener set up in onCreate goes with the screen.
        if (registration != null) registration.remove();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search menu is inflated, but this screen attaches no query listener to it.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
