/*
 * Builds a ViewPager with a single page, WhatsappSavedFragment titled with the saved_status
 * string, and binds the TabLayout to it so the tab labels come from the adapter. ViewPagerAdapter
 * keeps fragments and titles in two parallel lists that addFragment grows together, so index i of
 * each list belongs to page i.
 */
package com.dalrono.mojlyrical.india.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrono.mojlyrical.india.R;
import com.dalrono.mojlyrical.india.fragments.WhatsappSavedFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The WhatsApp statuses saved by the app.
 */
public class WhatsappActivity extends AppCompatActivity {
    private ImageView back;
    private TabLayout tabs;
    private ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp);
        initView();
        back.setOnClickListener(v -> onBackPressed());
        // With this behavior, only the page on screen reaches the resumed state; the other pages
        // stop at started.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        adapter.addFragment(new WhatsappSavedFragment(), getString(R.string.saved_status));
        // Pages are added before setAdapter because the count is read when the adapter is
        // attached. Adding a page later would need notifyDataSetChanged.
        viewpager.setAdapter(adapter);
        // setupWithViewPager creates one tab per page from getPageTitle and keeps the tab and page
        // selections in step.
        tabs.setupWithViewPager(viewpager);
    }

    private void initView() {
        back = findViewById(R.id.back);
        tabs = findViewById(R.id.tabs);
        viewpager = findViewById(R.id.viewpager);
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager and reuses them
     * by position. getItem is therefore asked only the first time a page is needed.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ViewPagerAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // titles always has the same size, because addFragment fills both lists together.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
