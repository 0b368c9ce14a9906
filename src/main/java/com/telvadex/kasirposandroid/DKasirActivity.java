/*
 * Cashier home screen. It hides the action bar, and its floating button opens the scanner. Its
 * bottom navigation swaps the fragment in frame_layout between the cashier, account, notification
 * and sales report tabs, and the cashier tab is placed there on a first start.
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

import app.pos.core.dashboard.KasirAccountFragment;
import app.dashboard.KasirFragment;
import app.pos.core.dashboard.NotificationFragment;
import app.dashboard.SalesReportFragment;

public class DKasirActivity extends AppCompatActivity {

    public FloatingActionButton fab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_kasir);

        // The layout is set first and the action bar hidden after; getSupportActionBar returns
        // null if the theme has no action bar.
        getSupportActionBar().hide();

        fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DKasirActivity.this, ScannerActivity4.class );
                startActivity(intent);
            }
        });


        final CustomBottomNavigationView1 navigation = findViewById(R.id.customBottomBar);

        final BottomNavigationView.OnNavigationItemSelectedListener mOnNavMenuItemSelectedListener
                = new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Fragment fragment = null;
                // Each tap builds a new instance of the chosen tab's fragment.
                switch (item.getItemId()) {
                    case R.id.ac_home:
                        fragment = KasirFragment.newInstance();
                        break;
                    case R.id.ac_akun:
                        fragment = KasirAccountFragment.newInstance();
                        break;
                    case R.id.ac_notifikasi:
                        fragment = NotificationFragment.newInstance();
                        break;
                    case R.id.ac_laporan:
                        fragment = SalesReportFragment.newInstance();
                        break;
                }

                // Replaces whatever frame_layout holds with the chosen fragment; commit schedules
                // the change rather than running it at once.
                FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
                fr.replace(R.id.frame_layout, fragment);
                fr.commit();

                // Returning true marks the tapped item as selected in the bottom bar.
                return true;
            }
        };
        navigation.setOnNavigationItemSelectedListener(mOnNavMenuItemSelectedListener);

        // On a first start only: a recreated screen gets back the tab it showed.
        if (savedInstanceState == null) {
            FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
            fr.replace(R.id.frame_layout, KasirFragment.newInstance());
            fr.commit();
        }


    }
}
