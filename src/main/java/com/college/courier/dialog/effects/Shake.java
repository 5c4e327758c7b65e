/*
 * Jitters a view sideways: its translationX keyframes swing between -25 and 25 pixels, spread
 * evenly over mDuration, and end at 0.
 */
package com.college.courier.dialog.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Shake extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {

        getAnimatorSet().playTogether( 
                ObjectAnimator.ofFloat(view,
                        "translationX", 0,.1f,-25,.26f,25,.42f,-25,.58f,25,.74f,-25,.9f,1, 0).setDuration(mDuration)
        );    
    }
}
