/*
 * Extends the support FragmentTabHost so that switching tabs can play slide animations. The view
 * being left plays an out animation and the newly shown view plays an in animation. The direction
 * comes from comparing the requested index with the current one, and the orientation selects which
 * set of four animations is used. Animation is off until setOpenAnimation(true) is called, and the
 * matching set must be supplied through setTabVerticalAnimation or setTabHorizontalAnimation.
 * Animations that were never set are null and are skipped.
 */
package com.college.courier.view;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TabHost;

/**
 * 带动画的TabHost
 */
public class AnimationTabHost extends FragmentTabHost {

    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    /**
     * Incremented on each addTab call and never decremented in this class, so it counts the tabs
     * added through this host.
     */
    private int mTabCount;

    private boolean isOpenAnimation = false;
    private int mOrientation;

    private Animation slideUpIn;
    private Animation slideUpOut;
    private Animation slideDownIn;
    private Animation slideDownOut;
    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;

    public AnimationTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOpenAnimation(boolean isOpen) {
        isOpenAnimation = isOpen;
    }

    public void setAnimationOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void setTabVerticalAnimation(Animation up_in, Animation up_out,
                                        Animation down_in, Animation down_out) {
        slideUpIn = up_in;
        slideUpOut = up_out;
        slideDownIn = down_in;
        slideDownOut = down_out;
    }

    public void setTabHorizontalAnimation(Animation left_in, Animation left_out,
                                          Animation right_in, Animation right_out) {
        slideLeftIn = left_in;
        slideLeftOut = left_out;
        slideRightIn = right_in;
        slideRightOut = right_out;
    }

    public int getTabCount() {
        return mTabCount;
    }

    @Override
    public void addTab(TabHost.TabSpec tabSpec) {
        mTabCount++;
        super.addTab(tabSpec);
    }

    @Override
    public void setCurrentTab(int index) {
        // The index and view are captured before the switch, because super.setCurrentTab changes
        // what getCurrentTab and getCurrentView return.
        int mCurrentTabID = getCurrentTab();
        View preView = getCurrentView();
        Animation lastOutAnim = null;
        // preView is null before any tab has been shown, so the first selection never animates.
        if (preView != null) {
            if (isOpenAnimation) {
                // Example in horizontal mode: moving from tab 0 to tab 2 uses slideLeftOut here
                // and slideLeftIn after the switch, while moving from 2 to 0 uses the Right pair.
                // Selecting the same index picks no animation.
                if (index > mCurrentTabID) {
                    // Any orientation other than ORIENTATION_HORIZONTAL is treated as vertical.
                    if (mOrientation == ORIENTATION_HORIZONTAL) {
                        lastOutAnim = slideLeftOut;
                    } else {
                        lastOutAnim = slideDownOut;
                    }
                } else if (index < mCurrentTabID) {
                    if (mOrientation == ORIENTATION_HORIZONTAL) {
                        lastOutAnim = slideRightOut;
                    } else {
                        lastOutAnim = slideUpOut;
                    }
                }
                if (lastOutAnim != null) {
                    // getCurrentView still returns the old view at this point, because the switch
                    // has not happened yet.
                    getCurrentView().startAnimation(lastOutAnim);
                }
            }
        }
        // After this call, getCurrentView returns the view of the newly selected tab.
        super.setCurrentTab(index);
        if (isOpenAnimation) {
            if (preView != null) {
                Animation newInAnim = null;
                if (index > mCurrentTabID) {
                    if (mOrientation == ORIENTATION_HORIZONTAL) {
                        newInAnim = slideLeftIn;
                    } else {
                        newInAnim = slideDownIn;
                    }
                } else if (index < mCurrentTabID) {
                    if (mOrientation == ORIENTATION_HORIZONTAL) {
                        newInAnim = slideRightIn;
                    } else {
                        newInAnim = slideUpIn;
                    }
                }
                if (newInAnim != null) {
                    // The in animation starts on the new view. A null in-animation, from an unset
                    // set or an unchanged index, is skipped.
                    getCurrentView().startAnimation(newInAnim);
                }
            }
        }
    }
}
