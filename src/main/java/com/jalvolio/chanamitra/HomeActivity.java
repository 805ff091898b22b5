/*
 * Hosts one fragment at a time in R.id.container and picks it with showFragment. The same numeric
 * ids serve both the launch extra and the options menu. onCreate chooses the first fragment only
 * on a fresh start, because after recreation the fragment manager restores the fragment that was
 * showing.
 */
package com.jalvolio.chanamitra;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.jalvolio.chanamitra.fragments.ContactUsFragment;
import com.jalvolio.chanamitra.fragments.FaqFragment;
import com.jalvolio.chanamitra.fragments.HomeFragment;
import com.jalvolio.chanamitra.fragments.LanguageFragment;
import com.jalvolio.chanamitra.fragments.NewsFragment;
import com.jalvolio.chanamitra.fragments.PhotoGalleryFragment;
import com.jalvolio.chanamitra.fragments.TermsConditionsFragment;
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;

/**
 * The launcher. The int extra "id" picks the fragment: 0 home, 1 language, 2 photo gallery, 3 FAQ,
 * 4 contact us, 5 news, 6 terms. Without it, the language picker shows until a language is saved,
 * then home.
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // On recreation the fragment manager has already restored the current fragment, and
        // replacing it again would reset it.
        if (savedInstanceState == null) {
            // Defaults to 1 while the saved language is empty and to 0 after that. An explicit
            // "id" extra overrides either default.
            showFragment(getIntent().getIntExtra("id", ChanaMitraPreferences.getLanguage(this).isEmpty() ? 1 : 0));
        }
    }

    private void showFragment(int id) {
        Fragment fragment;
        switch (id) {
            case 1:
                fragment = new LanguageFragment();
                break;
            case 2:
                fragment = new PhotoGalleryFragment();
                break;
            case 3:
                fragment = new FaqFragment();
                break;
            case 4:
                fragment = new ContactUsFragment();
                break;
            case 5:
                fragment = new NewsFragment();
                break;
            case 6:
                fragment = new TermsConditionsFragment();
                break;
            // Any id without a case, including 0 and out-of-range values, shows the home fragment.
            default:
                fragment = new HomeFragment();
                break;
        }
        // The replace is not added to the back stack, so back leaves the activity and does not
        // return to an earlier fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu item ids match the showFragment ids. Home (0) and news (5) have no menu entry.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.language);
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.photo_gallery);
        menu.add(Menu.NONE, 3, Menu.NONE, R.string.faq);
        menu.add(Menu.NONE, 4, Menu.NONE, R.string.contact_us);
        menu.add(Menu.NONE, 6, Menu.NONE, R.string.terms);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The range 1 to 6 covers every item added in onCreateOptionsMenu, and any other item goes
        // to the superclass.
        if (item.getItemId() >= 1 && item.getItemId() <= 6) {
            showFragment(item.getItemId());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
