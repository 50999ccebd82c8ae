/*
 * Help screen that lists quick actions as cards in a RecyclerView. onCreate sets up the action bar
 * and a toolbar tinted with the stored POS color, then fills a CardViewNavigationAdapter through
 * addNumberItem calls, each with a title, an optional subtitle, a number and its own click
 * listener. Some cards are added only when edition, fiscal or compatibility checks pass, so the
 * list depends on the build and settings. Sync and download cards show a ProgressDialog, run their
 * Observable on the IO scheduler and dismiss the dialog on the main thread on completion or error.
 * The adapter is shown as a single list or a two-column grid depending on isLargeDevice, and the
 * home button finishes the activity.
 */
package com.valnedex.android.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.OrderService;
import com.valnedex.android.adapters.CardViewNavigationAdapter;
import com.valnedex.android.adapters.SpacesItemDecoration;
import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.app.Loader;
import com.valnedex.android.asynctasks.ManualDataSync;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.ui.fragments.HelpCenterFragment;
import com.valnedex.android.utils.FileUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import java.io.File;
import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Registered as the adapter's card click listener, but onCardViewClick only logs; the real actions
 * live in the per-card listeners given to addNumberItem.
 */
public class QuickLinksActivity extends AbstractActivity implements CardViewNavigationAdapter.onCardViewClicked{

    public RecyclerView recyclerView;
    public CardViewNavigationAdapter navigationAdapter;


    /**
     * Open installed details activity, if possible
     *
     * @param c
     * @param packageName
     */
    public final void openInstalledAppDetails(Context c, String packageName) {
        // First tries the Settings app's InstalledAppDetails screen by explicit component, passing
        // the package as the "pkg" extra; NEW_TASK lets the call work when c is not an Activity
        // context.
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("pkg", packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            c.startActivity(intent);
        } catch (Exception e) {
            // When the explicit screen cannot be started, the public application details action is
            // used with a package URI, e.g. "com.android.vending" becomes
            // "package:com.android.vending"; this fallback starts from this activity rather than
            // from c.
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName)));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_links);

        // Requires a support action bar to be in place by now; if none were set, these calls would
        // throw NullPointerException.
        getSupportActionBar().setTitle(R.string.help_quick_links);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar color comes from preferences on every create, so a color change shows the
        // next time this screen opens.
        toolbar.setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));

        recyclerView = findViewById(R.id.recyclerView);


        // The record list starts empty and is handed to the adapter; each addNumberItem call below
        // adds one card with its own listener.
        ArrayList<UniversalAdapter.UniversalAdapterRecord<Integer>> records = new ArrayList<>();
        navigationAdapter = new CardViewNavigationAdapter(records);
        navigationAdapter.setOnItemClickListener(this);
        // The third argument is a per-card number chosen by the caller; the numbers here are not
        // sequential.
        navigationAdapter.addNumberItem(getString(R.string.pref_export), null, 11, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(view.getContext(), ExportActivity.class));
            }
        });

        navigationAdapter.addNumberItem(getString(R.string.help_activate), null, 14, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent activationActivity = new Intent(view.getContext(), ActivationActivity.class);
                startActivity(activationActivity);
            }
        });

        navigationAdapter.addNumberItem(getString(R.string.sync_send_all_data), null, 15, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When cloud sync is disabled the click does nothing and shows no message.
                if (PreferencesUtils.getInstance().isCloudSyncEnabled()) {
                    final ProgressDialog progressDialog = new ProgressDialog(view.getContext());
                    progressDialog.setTitle(R.string.sync_in_progress_title);
                    progressDialog.show();

                    // Each emitted item is logged; doOnCompleted dismisses the dialog on success,
                    // and the error action dismisses it separately because doOnCompleted does not
                    // run when the stream fails.
                    OrderService.postOldData()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnCompleted(new Action0() {
                                @Override
                                public void call() {
                                    progressDialog.dismiss();
                                }
                            })
                            .forEach(new Action1<GenericSyncModel>() {
                                @Override
                                public void call(GenericSyncModel newsItem) {
                                    Timber.d("NewsItem synced: %s", newsItem);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    progressDialog.dismiss();
                                    Timber.e(throwable, "Sending data failed");
                                }
                            });
                }
            }
        });

        navigationAdapter.addNumberItem(getString(R.string.cash_register_close), null, 16, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cashRegisterActivity = new Intent(view.getContext(), CashRegisterActivity.class);
                startActivity(cashRegisterActivity);
            }
        });

        navigationAdapter.addNumberItem(getString(R.string.sync_products_categories), null, 17, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PreferencesUtils.getInstance().isCloudSyncEnabled()) {
                    final ProgressDialog progressDialog = new ProgressDialog(view.getContext());
                    progressDialog.setTitle(R.string.sync_in_progress_title);
                    progressDialog.show();

                    // Emitted items are ignored; only completion or failure matters, and either
                    // one dismisses the dialog.
                    ManualDataSync.sync(false)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnCompleted(new Action0() {
                                @Override
                                public void call() {
                                    progressDialog.dismiss();
                                }
                            })
                            .forEach(new Action1<GenericSyncModel>() {
                                @Override
                                public void call(GenericSyncModel newsItem) {

                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    progressDialog.dismiss();
                                    Timber.e(throwable, "Product/category sync failed");
                                }
                            });
                }
            }
        });

        // This card needs both the Czech fiscal preference and the Czech edition; its title and
        // subtitle are literal strings rather than resources.
        if (PreferencesUtils.getInstance().isFiscalCzechEnabled() && FikVersionUtils.getInstance().isCzechEdition()) {
            navigationAdapter.addNumberItem("Ruční odeslání EET", "Znovu odeslat offline účtenky", 18, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(view.getContext(), EetHistorySyncActivity.class));
                }
            });
        }

        navigationAdapter.addNumberItem(getString(R.string.quick_links_settings_wifi), null, 50, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });

        navigationAdapter.addNumberItem(getString(R.string.quick_links_change_lang), null, 51, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_LOCALE_SETTINGS);
                startActivity(intent);
            }
        });

        navigationAdapter.addNumberItem(getString(R.string.quick_links_scale_setup), null, 52, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent configActivity = new Intent(view.getContext(), ScaleConfigActivity.class);
                startActivity(configActivity);
            }
        });

        navigationAdapter.addNumberItem(getString(R.string.quick_links_open_app_details), getString(R.string.app_name), 53, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInstalledAppDetails(view.getContext(), view.getContext().getPackageName());
            }
        });

        navigationAdapter.addNumberItem(getString(R.string.quick_links_open_app_details), "Google Play Store", 54, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInstalledAppDetails(view.getContext(), "com.android.vending");
            }
        });

        navigationAdapter.addNumberItem(getString(R.string.quick_links_open_location_settings), null, 55, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        // The download card exists only when Loader.isV1Compatible() is true.
        if (Loader.isV1Compatible()) {
            navigationAdapter.addNumberItem(getString(R.string.quick_links_update_google_services), null, 55, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds the public Downloads path under external storage and creates the
                    // folder if missing, so the file has somewhere to land.
                    final String downloadDir = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS;

                    File dlDir = new File(downloadDir);
                    if (!dlDir.exists())
                        dlDir.mkdirs();

                    File destFile = new File(dlDir, "google-play-services-orange.20.04.12-4g.apk");

                    // start downloading the file
                    final ProgressDialog progressDialog = new ProgressDialog(view.getContext());
                    progressDialog.show();

                    FileUtils.downloadFile("https://updates.example/google-play-services-orange.20.04.12-4g.apk",
                            QuickLinksActivity.this,
                            progressDialog,
                            destFile)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnCompleted(new Action0() {
                                @Override
                                public void call() {
                                    progressDialog.dismiss();
                                }
                            })
                            .forEach(new Action1<File>() {
                                @Override
                                public void call(File file) {
                                    // Each file the download emits is handed straight to the
                                    // package installer screen.
                                    FileUtils.startInstallActivity(QuickLinksActivity.this, file);
                                    Timber.d("Downloaded %s", file);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    progressDialog.dismiss();
                                    Timber.e(throwable, "Download failed");
                                }
                            });
                }
            });
        }

        navigationAdapter.addNumberItem(getString(R.string.action_export_admin), null, 192, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent exportActivity = new Intent(view.getContext(), ExportActivity.class);
                // Opens the same ExportActivity as the first card, but with the "arg_dev_export"
                // flag set to true.
                exportActivity.putExtra("arg_dev_export", true);
                startActivity(exportActivity);
            }
        });

        navigationAdapter.addNumberItem(getString(R.string.quick_links_account_logout), getString(R.string.quick_links_account_logout_desc), 738, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent loginActivity = new Intent(view.getContext(), LoginActivity.class);
                // The "arg_view" extra set to true is passed to LoginActivity with the logout
                // card.
                loginActivity.putExtra("arg_view", true);
                startActivity(loginActivity);
            }
        });

        navigationAdapter.addNumberItem(getString(R.string.quick_links_drop_index_database), null, 813, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs synchronously on the main thread; "Done" appears once the call returns, and
                // an exception would not be caught here.
                HelpCenterFragment.dropIndexDatabase(view.getContext());
                Toast.makeText(view.getContext(), "Done", Toast.LENGTH_LONG).show();
            }
        });

        if (FikVersionUtils.getInstance().isCzechEdition()) {
            // Offered only in the Czech edition; the click calls setCzechMarket and confirms with
            // a short toast.
            navigationAdapter.addNumberItem("Nastavit české prostředí", null, 420, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelpCenterFragment.setCzechMarket();
                    Toast.makeText(view.getContext(), "Done", Toast.LENGTH_SHORT).show();
                }
            });
        }

        if (FikVersionUtils.getInstance().isSlovakEdition()) {
            // Offered only in the Slovak edition; the click calls setSlovakiaMarket and confirms
            // with a short toast.
            navigationAdapter.addNumberItem("Nastavit slovenske prostredie", null, 421, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelpCenterFragment.setSlovakiaMarket();
                    Toast.makeText(view.getContext(), "Done", Toast.LENGTH_SHORT).show();
                }
            });
        }

        navigationAdapter.addNumberItem(getString(R.string.dev_reset_sync_time), null, 504, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the reset to DevModeActivity.performResetSync with the clicked view's
                // context.
                DevModeActivity.performResetSync(view.getContext());
            }
        });

        recyclerView.setAdapter(navigationAdapter);

        // Small devices get a single-column list; large ones get a two-column grid, which fits the
        // same variable type because GridLayoutManager extends LinearLayoutManager.
        if (!isLargeDevice()) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setSmoothScrollbarEnabled(true);
            recyclerView.setLayoutManager(mLayoutManager);
        } else {
            LinearLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
            mLayoutManager.setSmoothScrollbarEnabled(true);
            recyclerView.setLayoutManager(mLayoutManager);
        }

        // Adds spacing of 6 around items through SpacesItemDecoration, in whatever unit that class
        // uses.
        recyclerView.addItemDecoration(new SpacesItemDecoration(6));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onCardViewClick(View cardView, UniversalAdapter.UniversalAdapterRecord<Integer> record, int pos) {
        // Only logs the position; any action for the card runs in its own listener.
        Timber.d("Clicked pos %d", pos);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button closes this screen, and returning true marks the event as handled;
            // other items go to the superclass.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
