package com.valnedex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valnedex.pos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import backoffice.BackOfficeServer;

/**
 * The README start: plays the Android host for the app. Starts the back-office stand-in on
 * 127.0.0.1, the content providers of the manifest, then the launcher activity; on the first run
 * it signs up an account as a user would. Each screen reached is drawn to
 * target/screens/&lt;Activity&gt;.png and its texts are printed.
 * Run: mvn -B -o test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    public static final String EMAIL = "owner@example.com";
    public static final String PASSWORD = "secret-1";

    private static final Map<String, Integer> shots = new HashMap<>();

    @Test
    public void start() throws Exception {
        BackOfficeServer backOffice = BackOfficeServer.start();
        try {
            Activity screen = launch();
            show(screen);
            // the sign-up button's handler (its layout names it in android:onClick)
            ((com.valnedex.android.ui.activities.RegistrationActivity) screen).onRegistrationClick(screen.findViewById(R.id.buttonSignup));
            while ((screen = next(30000)) != null) {
                show(screen);
                if (screen.findViewById(R.id.btEmailCreate) != null) {
                    signUp(screen, EMAIL, PASSWORD);
                }
            }
        } finally {
            backOffice.stop();
        }
    }

    /** Installs the manifest's content providers, then starts the launcher activity. */
    public static Activity launch() throws Exception {
        installProviders();
        return start(launchIntent());
    }

    public static Intent launchIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    public static void installProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android's VM names itself Dalvik; Retrofit picks its platform (callbacks on the main
        // thread) from that when its Platform class loads
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform", true, StartApp.class.getClassLoader());
        System.setProperty("java.vm.name", vm);
        // a fresh process: Robolectric keeps static singletons between tests of one run
        com.valnedex.android.utils.PreferencesUtils.destroy();
        com.valnedex.android.PreferencesUtilsUser.destroy();
        com.valnedex.android.rest.RestClient.destroy();
        com.valnedex.android.app.DBHelper.destroy();
        com.valnedex.android.app.DBMemoryProductSearchHelper.destroy();
        com.valnedex.android.OrderEngine.destroy();
        sk.solnevik.communicationservice.api.LcsServiceApi.instance = new sk.solnevik.communicationservice.api.LcsServiceApi();
        // every device has an ANDROID_ID
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5a17e0c0ffee0001");
        // Android's runtime always has a default handler (it ends the app); here it rethrows
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        });
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            try {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            } catch (ClassNotFoundException e) {
                System.out.println("provider not built: " + provider.name);
            }
        }
        bindDeviceServices();
    }

    /** The device's services that the app binds, answered by their stand-ins in stubs/ (tests read what they were given). */
    public static woyou.aidlservice.jiuiv5.WoyouPrinterService sunmiPrinter;
    public static cz.jalrato.ppekk.services.PPEKKService ppekkPrinter;
    /** The fiscal memory's communication service of the Sunmi V1s e-kasa, once bound. */
    public static sk.solnevik.communicationservice.communication.CommunicationService fiscalMemory;

    /** Binds the device services the app binds to their stand-ins in stubs/ (the fiscal memory on the device that offers it). */
    public static void bindDeviceServices() {
        org.robolectric.shadows.ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        sunmiPrinter = new woyou.aidlservice.jiuiv5.WoyouPrinterService();
        host.setComponentNameAndServiceForBindServiceForIntent(new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5"),
                new ComponentName("woyou.aidlservice.jiuiv5", sunmiPrinter.getClass().getName()), sunmiPrinter);
        ppekkPrinter = new cz.jalrato.ppekk.services.PPEKKService();
        ComponentName ppekk = new ComponentName("cz.jalrato.ppekk", ppekkPrinter.getClass().getName());
        host.setComponentNameAndServiceForBindServiceForIntent(new Intent("cz.jalrato.ppekk.IPPEKKService").setComponent(ppekk), ppekk, ppekkPrinter);
        if (com.valnedex.android.app.Loader.isV1SSatomar()) {
            ComponentName service = new ComponentName("sk.singularisdev.androidekasa.client", "sk.solnevik.communicationservice.communication.CommunicationService");
            fiscalMemory = new sk.solnevik.communicationservice.communication.CommunicationService();
            host.setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(service), service, fiscalMemory.getBinder());
        }
    }

    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the app starts one of its activities; null after the timeout. */
    public static Activity next(long timeoutMs) throws Exception {
        Intent intent = nextIntent(timeoutMs);
        return intent == null ? null : start(intent);
    }

    public static Intent nextIntent(long timeoutMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                return intent;
            } else if (intent != null) {
                System.out.println("leaves the app: " + intent);
            }
            Thread.sleep(20);
        }
        return null;
    }

    public static void click(Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(id).performClick();
    }

    /** From the launcher through sign-up to the home screen, as a new user goes (the back office stand-in runs). */
    public static Activity home() throws Exception {
        Activity screen = launch();
        ((com.valnedex.android.ui.activities.RegistrationActivity) screen).onRegistrationClick(screen.findViewById(R.id.buttonSignup));
        while (!((screen = next(30000)) instanceof com.valnedex.android.ui.activities.HomeScreenActivity)) {
            if (screen.findViewById(R.id.btEmailCreate) != null) {
                signUp(screen, EMAIL, PASSWORD);
            } else if (screen instanceof com.valnedex.android.ui.activities.RegistrationActivity && com.valnedex.android.app.Loader.isOurDevice()) {
                // the free edition's notice on the maker's own devices: its agree button works after 20 s
                View notice = screen.findViewById(R.id.freeDisclaimerLayout);
                View agree = screen.findViewById(R.id.agreeButton);
                long end = System.currentTimeMillis() + 30000;
                while ((notice.getVisibility() != View.VISIBLE || !agree.isEnabled()) && System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                agree.performClick();
            }
        }
        return screen;
    }

    /**
     * Taps the home screen's tile with the given title, as the user does on the screen as laid
     * out: scrolled into view, touched at its centre; starts the screen it opens.
     */
    public static Activity tapHomeTile(Activity home, int title) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the home screen started by itself
        }
        tap(home, home.findViewById(R.id.recyclerView).findViewWithTag(title));
        return next(10000);
    }

    /** Scrolls the view into the window, as laid out at the screen's size, and touches its centre. */
    public static void tap(Activity screen, View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = screen.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static void signUp(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.cbTerms)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.cbTerms2)).setChecked(true);
        click(login, R.id.btEmailCreate);
    }

    /** Draws the screen to target/screens/&lt;Activity&gt;.png and prints its texts. */
    public static void show(Activity screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String name = screen.getClass().getSimpleName();
        int count = shots.merge(name, 1, Integer::sum);
        File file = new File("target/screens", name + (count > 1 ? "-" + count : "") + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + name + " (" + file + ")" + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
