package com.telvadex.kasirposandroid.Utils;

import android.content.Context;
import android.util.AttributeSet;

import com.telvadex.kasirposandroid.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The dashboards' bottom bar: Home, Laporan, Notifikasi and Akun (menu_bottom). The dashboard's
 * listener swaps the fragment for the tapped item.
 */
public class CustomBottomNavigationView1 extends BottomNavigationView {

    public CustomBottomNavigationView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateMenu(R.menu.menu_bottom);
    }
}
