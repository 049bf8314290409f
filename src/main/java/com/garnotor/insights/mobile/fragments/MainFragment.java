/*
 * Hosts the four main feeds in a ViewPager with an icon-only tab bar: insights, discover, for-you
 * and saved, in that page order. The arguments pick the starting page and may carry an article id,
 * which is opened once on top when the device is online. As pages are selected, tab icons are
 * swapped between two parallel arrays. A connectivity receiver stays registered while the view
 * exists.
 */
package com.garnotor.insights.mobile.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.garnotor.insights.mobile.BaseFragment;
import com.garnotor.insights.mobile.MainActivity;
import com.garnotor.insights.mobile.R;
import com.garnotor.insights.mobile.utils.NetworkUtils;
import com.garnotor.insights.mobile.utils.ToolbarUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {

    private ViewPager viewPager;
    private TabLayout tabBar;

    /**
     * Indexed by page position, so both arrays must follow the order in which setupViewPager adds
     * the pages.
     */
    int[] tabIconsInActive = {R.drawable.bainlogo_red_nav, R.drawable.bain_nav_discover_inactive, R.drawable.bain_nav_foryou_inactive, R.drawable.bain_nav_saved_inactive};
    int[] tabIconsActive = {R.drawable.bain_white_nav_1, R.drawable.bain_nav_discover_active, R.drawable.bain_nav_foryou_active, R.drawable.bain_nav_saved_active};

    /**
     * selectedTab must be non-null, since onCreateView calls a method on it; tcmId may be null, in
     * which case no article is opened.
     */
    public static MainFragment newInstance(String selectedTab, String tcmId) {
        Bundle args = new Bundle();
        args.putString(SELECTED_TAB, selectedTab);
        args.putString(TCM_ID, tcmId);

        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private static String SELECTED_TAB = "selectedTab";
    private static String TCM_ID = "tcmId";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, null);
        ButterKnife.bind(this, rootView);
        // Registered for connectivity broadcasts here and unregistered in onDestroyView, so the
        // registration lasts as long as the view.
        getActivity().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        viewPager = rootView.findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabBar = rootView.findViewById(R.id.tab_bar);
        ContextCompat.getColor(getActivity(), R.color.bg_red);

        tabBar.setSelectedTabIndicatorHeight(10);
        tabBar.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color.white));

        // Creates one tab per adapter page, so the four tabs exist before setupTabIcons and the
        // page listener index them.
        tabBar.setupWithViewPager(viewPager);
        setupTabIcons();
        // Added before setCurrentItem so that opening on page 2 fires onPageSelected and marks
        // that tab's icon active.
        viewPager.addOnPageChangeListener(new PageChangeListener());
        ToolbarUtil.displayToolbar(getActivity(), true);

        // Only the exact value insightsFragment opens page 0; any other value, for example
        // savedFragment, opens the for-you page at index 2.
        if(getArguments().getString(SELECTED_TAB).contentEquals("insightsFragment")) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(2);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The article is opened only when online and an id was passed; it is pushed through
        // MainActivity, so the host must be that activity.
        if (NetworkUtils.isUserConnected(getActivity()) && getArguments().getString(TCM_ID) != null) {
            ((MainActivity)getActivity()).switchFragment(ArticleDetailFragment.newInstance(getArguments().getString(TCM_ID)), ArticleDetailFragment.TAG);
        }
        // The id is removed even when it was not used, so a recreated view, for instance after
        // returning from the article, does not open it again.
        getArguments().remove(TCM_ID);
    }

    private void setupTabIcons() {
        // Page 0 starts active and the others inactive, matching the pager's default page.
        tabBar.getTabAt(0).setIcon(tabIconsActive[0]);
        tabBar.getTabAt(1).setIcon(tabIconsInActive[1]);
        tabBar.getTabAt(2).setIcon(tabIconsInActive[2]);
        tabBar.getTabAt(3).setIcon(tabIconsInActive[3]);
    }

    private void setupViewPager(ViewPager viewPager) {
        InsightsFeedFragment insightFragment = InsightsFeedFragment.newInstance();
        DiscoverFragment discoverFragment = DiscoverFragment.newInstance();
        ForYouFragment forYouFragment = ForYouFragment.newInstance(false);
        SavedArticlesFeedFragment savedArticlesFeedFragment = SavedArticlesFeedFragment.newInstance();

        // The child fragment manager ties the pages to this fragment's lifecycle.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFrag(insightFragment, "insightsFragment");
        adapter.addFrag(discoverFragment, "discoverFragment");
        adapter.addFrag(forYouFragment, "forYouFragment");
        adapter.addFrag(savedArticlesFeedFragment, "savedFragment");
        viewPager.setAdapter(adapter);
    }

    /**
     * Serves the fixed list of page fragments built in setupViewPager, in the order they were
     * added.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getItemPosition(Object item) {
            // POSITION_NONE makes the pager drop and re-add the for-you page on
            // notifyDataSetChanged; every other page keeps its place.
            if (item instanceof ForYouFragment) {
                return POSITION_NONE;
            }

            return POSITION_UNCHANGED;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No text titles are returned, so the tabs show only the icons set on them.
            return null;
        }
    }

    class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(final int position) {
            refreshTabIcons(position);
        }

        /**
         * Resets all four tabs to inactive and then activates the selected one; positions outside
         * 0 to 3 leave all four inactive.
         */
        private void refreshTabIcons(int position) {
            tabBar.getTabAt(0).setIcon(tabIconsInActive[0]);
            tabBar.getTabAt(1).setIcon(tabIconsInActive[1]);
            tabBar.getTabAt(2).setIcon(tabIconsInActive[2]);
            tabBar.getTabAt(3).setIcon(tabIconsInActive[3]);
            switch (position) {
                case 0:
                    tabBar.getTabAt(0).setIcon(tabIconsActive[0]);
                    break;
                case 1:
                    tabBar.getTabAt(1).setIcon(tabIconsActive[1]);
                    break;
                case 2:
                    tabBar.getTabAt(2).setIcon(tabIconsActive[2]);
                    break;
                case 3:
                    tabBar.getTabAt(3).setIcon(tabIconsActive[3]);
                    break;
                default:
                    break;
            }
        }
    }

    public interface MainViewPagerListener {
        void reloadForYouFeed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(connectivityReceiver);
    }
}
