/*
 * Builds property animators that slide views out and fade ad frames in. createSlideAnimator
 * returns an unstarted animator, so the caller sets its duration and starts it. The three holder
 * methods wrap PropertyValuesHolder for alpha, translationX and translationY.
 */
package com.dev.flashnotification.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class SlideAnimations {
    public static PropertyValuesHolder alphaHolder(float... values) {
        return PropertyValuesHolder.ofFloat("alpha", values);
    }

    public static PropertyValuesHolder translationXHolder(float... values) {
        return PropertyValuesHolder.ofFloat("translationX", values);
    }

    public static PropertyValuesHolder translationYHolder(float... values) {
        return PropertyValuesHolder.ofFloat("translationY", values);
    }

    public static Animator createSlideAnimator(View view, SlideDirection direction) {
        final float xF;
        // Captured once, so the translationY target is the view's y position at the moment the
        // animator is built.
        final float y = view.getY();

        // RIGHT moves one view width right and LEFT one width left; a null direction gives no
        // horizontal movement.
        if (direction == SlideDirection.RIGHT) {
            xF = view.getWidth();
        } else if (direction == SlideDirection.LEFT) {
            xF = -view.getWidth();
        } else {
            xF = 0f;
        }

        // Starting position
        view.setAlpha(1f);

        // A one-value holder animates from the current alpha, which the line above sets to 1, down
        // to 0.
        Animator animation = ObjectAnimator.ofPropertyValuesHolder(view, alphaHolder(0f),
                translationXHolder(0f, xF), translationYHolder(0f, y));
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                alphaHolder(0f);
                // Pins the end translations and hides the view, so it stays out of sight after the
                // animation ends.
                view.setTranslationX(xF);
                view.setTranslationY(y);
                view.setVisibility(View.INVISIBLE);
            }
        });

        return animation;
    }

    /**
     * Brings the ad frame into view: it fades in while rising 100 px into place.
     */
    public static void loadAdFrame(View view) {
        ObjectAnimator.ofPropertyValuesHolder(view, alphaHolder(0f, 1f), translationYHolder(100f, 0f))
                .setDuration(500)
                .start();
    }

    public static enum SlideDirection {
        LEFT, RIGHT
    }
}
