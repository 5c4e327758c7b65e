/*
 * Brings a view in by shrinking it from double size to normal as it untilts from 25 degrees and
 * slides 80 pixels left into place, all over mDuration, and fades it in over 1.5 times that.
 */
package com.college.courier.dialog.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SideFall extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {

        getAnimatorSet().playTogether( 
                ObjectAnimator.ofFloat(view,"scaleX", 2, 1.5f,1).setDuration(mDuration),
                ObjectAnimator.ofFloat(view,"scaleY", 2, 1.5f,1).setDuration(mDuration),

                ObjectAnimator.ofFloat(view,"rotation", 25, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view,"translationX", 80,0).setDuration(mDuration),

                ObjectAnimator.ofFloat(view,"alpha", 0, 1).setDuration(mDuration * 3 / 2)
        ); 
    }
}
