/*
 * Loops a card image that fades in, slides horizontally between two dimension-resource positions
 * and fades out again. The constructor inflates the layout and starts the set at once. The end
 * listener restarts the set, and the window callbacks set or clear a shared stop flag that decides
 * whether the listener restarts it.
 */
package com.fenvevo.adyenui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SwipeCardView extends RelativeLayout {

    private AnimatorSet swipeCardAnimation;
    /**
     * The end listener reads this flag, and it is true only between a detach and the next attach.
     */
    private boolean swipeCardAnimationStopped;

    public SwipeCardView(Context context) {
        super(context);
        initView(context);
    }

    private void createSwipeCardAnimation(ImageView animatedCard) {
        Resources r = getResources();
        float animatedCardStartPos = r.getDimension(R.dimen.swipe_card_start_position);
        float animatedCardEndPos = r.getDimension(R.dimen.swipe_card_end_position);

        // create the sequince which step by step alter view position & visibility
        // to have final effect
        ObjectAnimator pos = ObjectAnimator.ofFloat(animatedCard, "x", animatedCardStartPos);
        ObjectAnimator appear = ObjectAnimator.ofFloat(animatedCard, "alpha", 0f, 1f);
        appear.setDuration(500);
        ObjectAnimator move = ObjectAnimator.ofFloat(animatedCard, "x", animatedCardStartPos, animatedCardEndPos);
        move.setDuration(1000);
        ObjectAnimator invisible = ObjectAnimator.ofFloat(animatedCard, "alpha", 0f);
        invisible.setDuration(500);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(pos, appear, move, invisible);
        swipeCardAnimation = animatorSet;

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // when animation ends, start it again
                // just because we want to have it constantly repeated
                if (!swipeCardAnimationStopped) {
                    // Restarting the same set from its own end callback is what forms the endless
                    // loop.
                    animatorSet.start();
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        animatorSet.start();  //here you start your animation
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a view that was detached earlier is restarted here, because on the first attach the
        // set is already running from the constructor.
        if (swipeCardAnimationStopped) {
            swipeCardAnimationStopped = false;
            swipeCardAnimation.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag is set before cancel because cancelling also fires onAnimationEnd, and the
        // listener would otherwise start the set again.
        swipeCardAnimationStopped = true;
        swipeCardAnimation.cancel();
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.swipe_card_view, this);
        ImageView animatedCard = (ImageView) view.findViewById(R.id.animated_card);
        if (animatedCard != null) {
            // Starting fully transparent keeps the card hidden until the appear step fades it in.
            animatedCard.setAlpha(0f);
        }
        createSwipeCardAnimation(animatedCard);
    }
}
