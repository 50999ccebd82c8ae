/*
 * Runs two card animations and loops both while the view is attached: one card fades in, slides
 * vertically and fades out, and the other does the same horizontally. Both sets are built and
 * started from the constructor. Their end listeners restart them only while the attached flag is
 * true, and the window callbacks set that flag and then restart or cancel both sets.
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

public class ViewPresentCard extends RelativeLayout {

    /**
     * The vertical set starts with no delay, but it keeps a 2 s start delay after its first cycle.
     */
    private AnimatorSet insertCardAnimatorSet;
    private AnimatorSet presentCardAnimatorSet;
    /**
     * This flag stays false until onAttachedToWindow runs, so a cycle that ends before the first
     * attach does not restart itself. The attach callback then starts that set again because it is
     * no longer started.
     */
    private boolean attached;

    public ViewPresentCard(Context context) {
        super(context);
        initView(context);
    }

    private void createInsertCardAnimation(ImageView animatedCard) {
        Resources r = getResources();
        float animatedCardStartPos = r.getDimension(R.dimen.insert_card_start_position);
        float animatedCardEndPos = r.getDimension(R.dimen.insert_card_end_position);

        // This snaps the hidden card back to the start y, and with no duration it takes the
        // default 300 ms.
        ObjectAnimator pos = ObjectAnimator.ofFloat(animatedCard, "y", animatedCardStartPos);
        ObjectAnimator appear = ObjectAnimator.ofFloat(animatedCard, "alpha", 0f, 1f);
        appear.setDuration(500);
        ObjectAnimator move = ObjectAnimator.ofFloat(animatedCard, "y", animatedCardStartPos, animatedCardEndPos);
        move.setDuration(1000);
        ObjectAnimator invisible = ObjectAnimator.ofFloat(animatedCard, "alpha", 0f);
        invisible.setDuration(500);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(pos, appear, move, invisible);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                    // wait 2 seconds and then start over
                    if (attached) {
                        // The delay stays on the set from here on, so every later start, including
                        // one from onAttachedToWindow, first waits 2 s.
                        animatorSet.setStartDelay(2000);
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
        insertCardAnimatorSet = animatorSet;
        animatorSet.start();  //here you start your animation
    }

    private void createPresentCardAnimation(ImageView animatedCardNfc) {
        Resources r = getResources();
        float animatedCardNfcStartPos = r.getDimension(R.dimen.present_nfc_card_start_position);
        float animatedCardNfcEndPos = r.getDimension(R.dimen.present_nfc_card_end_position);

        ObjectAnimator pos = ObjectAnimator.ofFloat(animatedCardNfc, "x", animatedCardNfcStartPos);
        ObjectAnimator appear = ObjectAnimator.ofFloat(animatedCardNfc, "alpha", 0f, 1f);
        appear.setDuration(500);
        ObjectAnimator move = ObjectAnimator.ofFloat(animatedCardNfc, "x", animatedCardNfcStartPos, animatedCardNfcEndPos);
        move.setDuration(1000);
        ObjectAnimator invisible = ObjectAnimator.ofFloat(animatedCardNfc, "alpha", 0f);
        invisible.setDuration(500);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(pos, appear, move, invisible);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // when animation ends, start it again
                // just because we want to have it constantly repeated
                if (attached) {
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

        // Each cycle lasts 2300 ms (300 default + 500 + 1000 + 500), and each set waits 2 s
        // between cycles. While the view stays attached, the vertical card starts at 0, 4300 and
        // 8600 ms and the horizontal card at 2000, 6300 and 10600 ms, so each one starts 300 ms
        // before the other ends.
        animatorSet.setStartDelay(2000);
        presentCardAnimatorSet = animatorSet;
        animatorSet.start();  //here you start your animation
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.present_card_view, this);
        ImageView animatedCard = (ImageView) view.findViewById(R.id.animated_card);
        // Both cards start transparent so that nothing shows before their appear steps.
        if (animatedCard != null) {
            animatedCard.setAlpha(0f);
        }
        ImageView animatedCardNfc = (ImageView) view.findViewById(R.id.animated_card_nfc);
        if (animatedCardNfc != null) {
            animatedCardNfc.setAlpha(0f);
        }
        createInsertCardAnimation(animatedCard);
        createPresentCardAnimation(animatedCardNfc);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Only a set that is not already running or waiting out its delay is started here, so no
        // set is started twice.
        if (insertCardAnimatorSet != null && !insertCardAnimatorSet.isStarted()) {
            insertCardAnimatorSet.start();
        }
        if (presentCardAnimatorSet != null && !presentCardAnimatorSet.isStarted()) {
            presentCardAnimatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is cleared before cancelling because cancel fires onAnimationEnd, and both
        // listeners would otherwise restart their sets.
        attached = false;
        if (insertCardAnimatorSet != null) {
            insertCardAnimatorSet.cancel();
        }
        if (presentCardAnimatorSet != null) {
            presentCardAnimatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }
}
