/*
 * Shows three tabbed pages of work statistics (history, this month, last month) in a ViewPager
 * with a PagerSlidingTabStrip above it. onCreate builds the three fragments into a list and hands
 * the pager an adapter that reads that list and the TITLE array by page position. The tab strip is
 * then bound to the pager, and a page-change listener is attached. The back icon in the title bar
 * closes the screen through an injected click handler.
 */
package com.college.courier.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.college.courier.MyApplication;
import com.college.courier.R;
import com.college.courier.base.NetWorkActivity;
import com.college.courier.fragment.WorkHistoryStatusFragment;
import com.college.courier.fragment.WorkLastMonthStatusFragment;
import com.college.courier.fragment.WorkThisMonthStatusFragment;
import com.college.courier.util.StatusBarUtil;
import com.college.courier.view.pagersliding.PagerSlidingTabStrip;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorkStatusActivity extends NetWorkActivity{
    /**
     * Position i here must line up with TITLE[i]. The adapter indexes both arrays by the same
     * position, and it takes the page count from TITLE alone.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String[] TITLE = {"历史", "本月", "上月"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_status);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        // Binds the @OnClick method back to iv_left_button. It runs after setContentView so that
        // the view it looks up already exists.
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setText(true, "工作统计");
        setLeftIC(true, R.mipmap.nav_icon_back);
        WorkHistoryStatusFragment historyFragment = new WorkHistoryStatusFragment();
        WorkThisMonthStatusFragment monthFragment = new WorkThisMonthStatusFragment();
        WorkLastMonthStatusFragment lastFragment = new WorkLastMonthStatusFragment();
        // The order of these adds fixes the pages: 0 is history, 1 is this month, 2 is last month,
        // matching TITLE.
        fragments.add(historyFragment);
        fragments.add(monthFragment);
        fragments.add(lastFragment);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);

        // Converts 4 dp into pixels for the current screen density. For example, a density of 2.0
        // gives 8 px, and the cast drops any fraction.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // The adapter is set first because the strip builds its tabs from the pager's adapter
        // count and page titles.
        tabs.setViewPager(pager);
        pager.addOnPageChangeListener(tabPageIndicatorListener);
    }

    /**
     * FragmentPagerAdapter keeps the fragments it adds in the FragmentManager. getItem is
     * therefore only asked for a position whose fragment the manager doesn't already hold, and it
     * returns the instance built in onCreate.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE[position];
        }

        @Override
        public int getCount() {
            // Returns 3. If fragments held fewer entries, getItem would throw
            // IndexOutOfBoundsException for the missing positions.
            return TITLE.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

    private ViewPager.OnPageChangeListener tabPageIndicatorListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onSuccess(JSONObject result, int where) {

    }

    @Override
    protected void onFailure(String result, int where, String status) {

    }

    /**
     * Wired by the ViewUtils.inject call in onCreate rather than by a listener set in code.
     */
    @OnClick(R.id.iv_left_button)
    public void back(View view) {
        this.finish();
    }
}
