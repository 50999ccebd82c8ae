package com.valnedex.android;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Android Bug workaround
 * To use this class, simply invoke assistActivity() on an Activity that already has its content view set.
 */
public class AndroidBug5497Workaround {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    public static void assistActivity (Activity activity) {
        // The instance stays reachable through the global-layout listener it registers, so the
        // caller need not keep the returned object.
        new AndroidBug5497Workaround(activity);
    }

    public View contentView;
    public int previousVisibleHeight;
    public FrameLayout.LayoutParams contentLayoutParams;

    /**
     * Precondition: the content view must already be set, otherwise getChildAt(0) returns null and
     * the constructor throws.
     */
    public AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeContent();
            }
        });
        //noinspection ConstantConditions
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public final int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    public final void possiblyResizeContent() {
        int visibleHeight = getVisibleHeight();
        // previousVisibleHeight starts at 0, so the first layout pass always resizes. Later passes
        // act only on a change, so the requestLayout below does not repeat work on every pass.
        if (visibleHeight != previousVisibleHeight) {
            int screenHeight = contentView.getRootView().getHeight();
            int heightDifference = screenHeight - visibleHeight;
            int contentHeight = screenHeight;
            // Example: screen 1920, visible 1000 gives difference 920 > 480, so content becomes
            // 1000 high. A 100 px difference stays under the quarter and keeps full screen height.
            if (heightDifference > (screenHeight / 4)) {
                // keyboard is probably visible
                contentHeight = screenHeight - heightDifference;
            }
            contentLayoutParams.height = contentHeight;
            contentView.requestLayout();
            previousVisibleHeight = visibleHeight;
        }
    }
}
