/*
 * Shakes the terminal image once as soon as the view is built: a rotation wobble is started from
 * the constructor, with no loop and no attach or detach handling.
 */
package com.fenvevo.adyenui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ViewBeepFailed extends RelativeLayout {

    public ViewBeepFailed(Context context) {
        super(context);
        initView(context);
    }

    private void createBeepFailedAnimation(ImageView terminalImage) {
        // The rotation keyframes in degrees go right 6, back, left 6, back. Each run lasts 100 ms
        // and a repeat count of 10 gives 11 runs, so with the 100 ms start delay the shake ends
        // about 1.2 s after the start call.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(terminalImage, "rotation", 0, 6, 0, -6, 0);

        objectAnimator.setDuration(100);
        objectAnimator.setRepeatCount(10);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator);
        animatorSet.setStartDelay(100);
        animatorSet.start();  //here you start your animation
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.beep_failed_view, this);
        ImageView terminalImage = (ImageView) view.findViewById(R.id.terminal);
        createBeepFailedAnimation(terminalImage);
    }
}
