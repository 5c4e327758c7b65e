/*
 * Shows the courier's delivery records in two swipeable tabs, with undelivered items first and
 * delivered items second. onCreate builds one fragment per tab, attaches them to a ViewPager
 * through MyPagerAdapter and links the pager to the tab strip. TITLE supplies the tab labels and
 * the page count, while fragments supplies the pages, so both must keep the same length and order.
 * The page-change listener does nothing on any page.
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
import com.college.courier.fragment.ExpressArrivedFragment;
import com.college.courier.fragment.ExpressUnArrivedFragment;
import com.college.courier.util.StatusBarUtil;
import com.college.courier.view.pagersliding.PagerSlidingTabStrip;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExpressAllActivity extends NetWorkActivity {
    // 用于装载Fragment的list集合
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * The trailing comma adds no element, so the length stays 2, which is what getCount reports.
     */
    private String[] TITLE = {"未送达", "已送达",};

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_all);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setText(true, "送快递记录");
        setLeftIC(true, R.mipmap.nav_icon_back);

        // The order in which fragments are added sets the page index: 0 is the undelivered
        // fragment and 1 the delivered one, matching TITLE.
        ExpressUnArrivedFragment unArrivedFragment = new ExpressUnArrivedFragment();
        ExpressArrivedFragment arrivedFragment = new ExpressArrivedFragment();
        fragments.add(unArrivedFragment);
        fragments.add(arrivedFragment);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);

        // Converts 4 dp to pixels for the gap between pages. At density 2.0 this gives 8. At
        // density 1.33 it gives 5.32, and the cast drops the fraction to 5.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);
        // The listener field is set when the activity is constructed, before onCreate runs, so it
        // is not null here.
        pager.addOnPageChangeListener(tabPageIndicatorListener);
    }
    /**
     * 顶部tabmenu的点击事件
     */
    private ViewPager.OnPageChangeListener tabPageIndicatorListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position){
                case 0:{
                }
                break;
                case 1:{
                }
                break;
                default:
                break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    @Override
    protected void onSuccess(JSONObject result, int where) {

    }

    @Override
    protected void onFailure(String result, int where, String code) {

    }

    @OnClick(R.id.back)
    public void back(View v) {
        finish();
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position comes from the pager and stays below getCount, so it always indexes TITLE
            // within bounds.
            return TITLE[position];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in onCreate rather than new ones, so the list must
            // already hold every page before the pager asks for it.
            return fragments.get(position);
        }
    }

}
