package com.college.courier.dialog.effects;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * An entrance animation of a dialog's view: each effect fills the set in setupAnimation, with
 * mDuration as its length.
 */
public abstract class BaseEffects {

    protected long mDuration = 700;

    private AnimatorSet mAnimatorSet = new AnimatorSet();

    protected abstract void setupAnimation(View view);

    public void start(View view) {
        setupAnimation(view);
        mAnimatorSet.start();
    }

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }

    public BaseEffects setDuration(long duration) {
        this.mDuration = duration;
        return this;
    }
}
