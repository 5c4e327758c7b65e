/*
 * Brings a view in by turning it about its Y axis from 90 degrees to flat as it slides in from 300
 * pixels to the left, fading in over 1.5 times mDuration.
 */
package com.college.courier.dialog.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateLeft extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {

        getAnimatorSet().playTogether( 
                ObjectAnimator.ofFloat(view,"rotationY", 90, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view,"translationX", -300,0).setDuration(mDuration),

                ObjectAnimator.ofFloat(view,"alpha", 0, 1).setDuration(mDuration * 3 / 2)
        ); 
    }
}
