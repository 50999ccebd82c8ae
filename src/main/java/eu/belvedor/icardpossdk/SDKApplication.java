/*
 * Stores the application Context in a static field in onCreate; getAppContext returns null until
 * onCreate has run.
 */
package eu.belvedor.icardpossdk;

import android.app.Application;
import android.content.Context;

public class SDKApplication extends Application
{
    public static Context appContext;
    public static Context getAppContext()
    {
        return appContext;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        appContext = getApplicationContext();
    }
}
