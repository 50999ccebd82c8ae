/*
 * Loops a card image that fades in, slides vertically between two dimension-resource positions and
 * fades out, for as long as the view stays attached. The set starts from the constructor, and its
 * end listener restarts it unless the stop flag is set. The window callbacks set or clear that
 * flag and then cancel or restart the set.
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

public class ViewInsertCard extends RelativeLayout {

    /**
     * The set is kept in a field so the attach and detach callbacks can restart or cancel the
     * loop.
     */
    private AnimatorSet mAnimatorSet;
    private boolean mStopped;

    public ViewInsertCard(Context context) {
        super(context);
        initView(context);
    }

    private void createInsertCardAnimation(ImageView animatedCard) {
        Resources r = getResources();
        float animatedCardStartPos = r.getDimension(R.dimen.insert_card_start_position);
        float animatedCardEndPos = r.getDimension(R.dimen.insert_card_end_position);

        // This snaps the hidden card back to the start y, and with no duration set it takes the
        // default 300 ms, so each cycle lasts about 2.3 s.
        ObjectAnimator pos = ObjectAnimator.ofFloat(animatedCard, "y", animatedCardStartPos);
        ObjectAnimator appear = ObjectAnimator.ofFloat(animatedCard, "alpha", 0f, 1f);
        appear.setDuration(500);
        ObjectAnimator move = ObjectAnimator.ofFloat(animatedCard, "y", animatedCardStartPos, animatedCardEndPos);
        move.setDuration(1000);
        ObjectAnimator invisible = ObjectAnimator.ofFloat(animatedCard, "alpha", 0f);
        invisible.setDuration(500);

        final AnimatorSet animatorSet = new AnimatorSet();
        mAnimatorSet = animatorSet;
        animatorSet.playSequentially(pos, appear, move, invisible);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // when animation ends, start it again
                // just because we want to have it constantly repeated
                if (!mStopped) {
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
        mStopped = false;
        // isStarted stays true while the set runs, so the set is started here only if it ended or
        // was cancelled, which prevents a double start. On the first attach it is usually already
        // running from the constructor.
        if (mAnimatorSet != null && !mAnimatorSet.isStarted()) {
            mAnimatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is set before cancel because cancel also fires onAnimationEnd, and the listener
        // would otherwise restart the set.
        mStopped = true;
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.insert_card_view, this);
        ImageView animatedCard = (ImageView) view.findViewById(R.id.animated_card);
        if (animatedCard != null) {
            animatedCard.setAlpha(0f);
        }
        createInsertCardAnimation(animatedCard);
    }
}
