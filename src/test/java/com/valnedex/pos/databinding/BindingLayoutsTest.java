package com.valnedex.pos.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.valnedex.android.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingLayoutsTest {

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        // Some custom views read the settings store, as they do once a cash register is set up.
        PreferencesUtils.initialize(RuntimeEnvironment.getApplication(), 1L);
        Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(themed).cloneInContext(themed);
        // <fragment> tags need a hosting activity; outside one they stand as empty frames.
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return "fragment".equals(name) ? new FrameLayout(context, attrs) : null;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });

        File dir = new File(getClass().getClassLoader()
                .getResource("com/valnedex/pos/databinding/ActivityItemSaleBinding.class").toURI()).getParentFile();
        int count = 0;
        for (String file : dir.list()) {
            if (!file.endsWith("Binding.class")) {
                continue;
            }
            Class<?> type = Class.forName("com.valnedex.pos.databinding." + file.replace(".class", ""));
            Method inflate = type.getMethod("inflate", LayoutInflater.class);
            try {
                ViewBinding binding = (ViewBinding) inflate.invoke(null, inflater);
                assertNotNull(type.getSimpleName(), binding.getRoot());
            } catch (InvocationTargetException e) {
                throw new AssertionError(type.getSimpleName(), e.getCause());
            }
            count++;
        }
        assertTrue("bindings found: " + count, count >= 161);
    }
}
