/*
 * Enum of the entrance effects, each tied to its BaseEffects class. getAnimator creates a new
 * effect object on every call, so no animation state is shared between dialogs or shows.
 */
package com.college.courier.dialog;

import com.college.courier.dialog.effects.BaseEffects;
import com.college.courier.dialog.effects.Fall;
import com.college.courier.dialog.effects.NewsPaper;
import com.college.courier.dialog.effects.RotateBottom;
import com.college.courier.dialog.effects.RotateLeft;
import com.college.courier.dialog.effects.Shake;
import com.college.courier.dialog.effects.SideFall;
import com.college.courier.dialog.effects.Slit;

/**
 * The entrance effects a NiftyDialogBuilder can play; getAnimator gives a fresh one.
 */
public enum Effectstype {

    Fall(Fall.class),
    NewsPaper(NewsPaper.class),
    RotateBottom(RotateBottom.class),
    RotateLeft(RotateLeft.class),
    Shake(Shake.class),
    SideFall(SideFall.class),
    Slit(Slit.class);

    private Class<? extends BaseEffects> effectsClass;

    Effectstype(Class<? extends BaseEffects> effectsClass) {
        this.effectsClass = effectsClass;
    }

    public BaseEffects getAnimator() {
        try {
            // Needs a public no-argument constructor in each effect class; a failure is rethrown
            // as IllegalStateException.
            return effectsClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
