// Stand-in for com.google.android.material.tabs.TabLayout (Material Components): a row of tabs in a
// framework LinearLayout. The first tab added is selected; a tap selects a tab and tells the
// listeners. Shrunk names: x() newTab, d() addTab, c() addOnTabSelectedListener, Tab.q() setText,
// d_2 the listener with c() selected, b() unselected, a() reselected.
package com.google.android.material.tabs;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private final List<d_2> listeners = new ArrayList<>();
    private Tab selected;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Makes a tab, not yet added (newTab). */
    public Tab x() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return new Tab(view);
    }

    /** Adds the tab at the end; the first one added becomes the selected tab (addTab). */
    public void d(final Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        tab.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tab);
            }
        });
        if (selected == null) {
            select(tab);
        }
    }

    /** Adds a listener told of every selection from now on (addOnTabSelectedListener). */
    public void c(d_2 listener) {
        listeners.add(listener);
    }

    public int getSelectedTabPosition() {
        return selected == null ? -1 : selected.position;
    }

    private void select(Tab tab) {
        if (tab == selected) {
            for (d_2 listener : new ArrayList<>(listeners)) {
                listener.a(tab);
            }
            return;
        }
        Tab old = selected;
        selected = tab;
        if (old != null) {
            old.view.setSelected(false);
            old.view.setTypeface(null, Typeface.NORMAL);
            for (d_2 listener : new ArrayList<>(listeners)) {
                listener.b(old);
            }
        }
        tab.view.setSelected(true);
        tab.view.setTypeface(null, Typeface.BOLD);
        for (d_2 listener : new ArrayList<>(listeners)) {
            listener.c(tab);
        }
    }

    /** One tab: its label view in the row. */
    public static class Tab {
        private final TextView view;
        private int position = -1;

        Tab(TextView view) {
            this.view = view;
        }

        /** Sets the label (setText). */
        public Tab q(CharSequence text) {
            view.setText(text);
            return this;
        }
    }

    /** Tab selection listener (OnTabSelectedListener). */
    public interface d_2 {
        /** The selected tab was tapped again (onTabReselected). */
        void a(Tab tab);

        /** The tab stopped being the selected one (onTabUnselected). */
        void b(Tab tab);

        /** The tab became the selected one (onTabSelected). */
        void c(Tab tab);
    }
}
