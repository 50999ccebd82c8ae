package com.valnedex.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildResourcesTest {

    @Test
    public void appResourcesAndThemeResolveThroughTheBuild() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Valnedex POS", context.getString(R.string.app_name));

        Context themed = new ContextThemeWrapper(context, R.style.AppTheme);
        TypedArray a = themed.obtainStyledAttributes(new int[] {androidx.appcompat.R.attr.colorPrimary});
        int primary = a.getColor(0, 0);
        a.recycle();
        assertEquals(context.getResources().getColor(R.color.colorPrimary, null), primary);
        assertTrue(primary != 0);
    }
}
