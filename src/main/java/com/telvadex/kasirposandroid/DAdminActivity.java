/*
 * Admin home screen. It hides the action bar, and its floating button opens the scanner. The
 * bottom navigation swaps the fragment in frame_layout between four tabs (home, account,
 * notifications and reports), and the home tab is placed there on a first start.
 */
package com.telvadex.kasirposandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvadex.kasirposandroid.Utils.CustomBottomNavigationView1;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.pos.core.dashboard.AccountFragment;
import app.dashboard.HomeFragment;
import app.pos.core.dashboard.NotificationFragment;
import app.dashboard.ReportFragment;

public class DAdminActivity extends AppCompatActivity {

    public FloatingActionButton fab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSupportActionBar returns null when the theme gives no action bar, so this line needs
        // a theme that has one.
        getSupportActionBar().hide();

        setContentView(R.layout.home_admin);
        fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DAdminActivity.this, ScannerActivity4.class );
                startActivity(intent);
            }
        });

        final CustomBottomNavigationView1 navigation = findViewById(R.id.customBottomBar);

        // Each tap builds a new fragment instance rather than reusing the one shown before.
        final BottomNavigationView.OnNavigationItemSelectedListener mOnNavMenuItemSelectedListener
                = new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Fragment fragment = null;
                switch (item.getItemId()) {
                    case R.id.ac_home:
                        fragment = HomeFragment.newInstance();
                        break;
                    case R.id.ac_akun:
                        fragment = AccountFragment.newInstance();
                        break;
                    case R.id.ac_notifikasi:
                        fragment = NotificationFragment.newInstance();
                        break;
                    case R.id.ac_laporan:
                        fragment = ReportFragment.newInstance();
                        break;
                }

                // An item id not listed above leaves fragment null, so no transaction runs and the
                // current tab stays on screen.
                if (fragment != null){
                    FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
                    fr.replace(R.id.frame_layout, fragment);
                    fr.commit();
                }

                // Returning true marks the tapped item as selected in the bottom bar, even when no
                // fragment was swapped.
                return true;
            }
        };

        navigation.setOnNavigationItemSelectedListener(mOnNavMenuItemSelectedListener);

        // On a first start only: a recreated screen gets back the tab it showed.
        if (savedInstanceState == null) {
            FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
            fr.replace(R.id.frame_layout, HomeFragment.newInstance());
            fr.commit();
        }

    }

}
