package com.valnedex.android.ui.activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.events.ServiceEvent;
import com.valnedex.android.rest.EETResponseEnvelope;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.ui.dialogs.ENeschopenkaTestDialog;
import com.valnedex.android.ui.views.CustomSwitchPreference;
import com.valnedex.android.utils.FileUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import calnovan.lite.EetRegisterRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SettingsActivity
    extends AppCompatPreferenceActivity implements Toolbar.OnMenuItemClickListener {

  public Toolbar toolbar;

  @Override public void onPause() {
    super.onPause();
    EventBus.getDefault().unregister(this);
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override public void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

    if (Build.VERSION.SDK_INT >= 14) {

      // The preference list sits three levels below the LinearLayout that holds the whole screen.
      // The cast relies on that exact view hierarchy, so a different parent chain breaks it with a
      // ClassCastException.
      LinearLayout root =
          (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
      toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.toolbar, root, false);
      toolbar.inflateMenu(R.menu.menu_settings);
      toolbar.setOnMenuItemClickListener(this);
      toolbar.setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          finish();
        }
      });
      // Index 0 puts the toolbar above the preference list instead of after it.
      root.addView(toolbar, 0); // insert at top
    }

    populateScreenPreferences();
  }

  public boolean isLargeDevice() {
    int screenSize =
        getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
        || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
  }

  public final void setSyncProgressVisible(boolean visible) {
    // A dialog is created only when none exists and visible is true. Any call while a dialog
    // exists dismisses it and clears the field, even a call with true.
    if (progressDialog == null && visible) {
      progressDialog = new ProgressDialog(this);
      progressDialog.setTitle(getString(R.string.sync_in_progress_title));
      progressDialog.setMessage(getString(R.string.sync_in_progress_title));
      progressDialog.setIcon(R.drawable.ic_cloud_download_black_24dp);

      progressDialog.show();
    } else if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  public ProgressDialog progressDialog;

  public final void setProgressMessage(String msg) {
    if (progressDialog != null) {
      progressDialog.setMessage(msg);
    }
  }

  @Override public void onResume() {
    super.onResume();

    if (getIntent().hasExtra(ARG_SCREEN_TYPE)) {
      String screenType = getIntent().getStringExtra(ARG_SCREEN_TYPE);
      if (SCREEN_TYPE_PRINTERS.equals(screenType)) {
        PreferenceCategory printerList = (PreferenceCategory) findPreference("printer_list");
        populatePrinterList(this, printerList);
      }
    }
    // Registration here is paired with unregistering in onPause, so events arrive only while the
    // activity is in the foreground.
    EventBus.getDefault().register(this);
  }

  /**
   * Delivered on the main thread because it touches the progress dialog. Type 1 hides the sync
   * progress, and other types are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(ServiceEvent event) {
    if (event.type == 1) {
      setSyncProgressVisible(false);
    }
  }

  public static final String ARG_SCREEN_TYPE = "arg_screen_type";
  public static final String SCREEN_TYPE_PRINTERS = "printer";

  public static int devPinAttempts = 0;

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override public void onBuildHeaders(final List<Header> target) {
    boolean isCzechVersion = FikVersionUtils.getInstance().isCzechEdition();
    boolean isSlovakVersion = FikVersionUtils.getInstance().isSlovakEdition();

    Timber.d("onBuildHeaders() Language Edition CZ: %s SK: %s", isCzechVersion, isSlovakVersion);

    if (!isSinglePane(this)) {
      loadHeadersFromResource(R.xml.pref_headers, target);

      // The ListIterator lets headers be removed while looping without a
      // ConcurrentModificationException.
      ListIterator<Header> i = target.listIterator();
      while (i.hasNext()) {
        Header header = i.next();
        if (header.id == R.id.section_company) {
          header.summary = PreferencesUtils.getInstance().getCompanyName();
        } else if (header.id == R.id.section_cash_register) {
          header.summary = PreferencesUtils.getInstance().getCashRegisterName();
        } else if (header.id == R.id.section_currency) {
          header.summary = PreferencesUtils.getInstance().getCurrencyCode();
        }

        if (header.id == R.id.section_ppekk) {
          // In demo mode, continue also skips both removal checks below. The PPEKK header is then
          // kept whatever the edition, with no intent attached.
          if (FikVersionUtils.getInstance().isDemo()) {
            continue;
          }
          Intent intent = new Intent();
          intent.putExtra("cz.jalrato.ppekk.pos_name",
              PreferencesUtils.getInstance().getCashRegisterName());
          intent.putExtra("cz.jalrato.ppekk.cash_register_id",
              PreferencesUtils.getInstance().getCashRegisterId());
          intent.putExtra("cz.jalrato.ppekk.email", PreferencesUtils.getInstance().getUserEmail());
          intent.setAction("cz.jalrato.ppekk.ACTION_CONFIG");
          intent.setClassName("cz.jalrato.ppekk", "cz.jalrato.ppekk.activities.MainActivity");
          header.intent = intent;
        }

        // The remote-terminal header is kept only in the Czech edition, and the PPEKK header only
        // in the Slovak edition.
        if (header.id == R.id.section_remote_terminal && !isCzechVersion) {
          i.remove();
          continue;
        }

        if (header.id == R.id.section_ppekk && !isSlovakVersion) {
          i.remove();
          continue;
        }
      }
    }
  }

  @Override
  public void onHeaderClick(Header header, int position) {
    Timber.d("PreferenceHeader clicked %d", position);
    if (header.id == R.id.section_ppekk) {

      try {
        // Request code 293 must match the PPEKK branch in onActivityResult. Any exception, such as
        // the target app not being installed, becomes a toast instead of a crash.
        startActivityForResult(header.intent, 293);
      } catch (Exception e) {
        Toast.makeText(this, "PPEKK není nainstalován (#848)", Toast.LENGTH_SHORT).show();
      }
    } else {
      super.onHeaderClick(header, position);
    }
  }

  /** {@inheritDoc} */
  @Override public boolean onIsMultiPane() {
    // Two panes are shown only on large or xlarge screens that are not forced into single-pane
    // mode.
    return isLargeScreen(this)
        && !isSinglePane(this);
  }

  @Override public boolean onMenuItemClick(MenuItem item) {
    if (item.getItemId() == R.id.action_help) {
      HelpActivity.startActivity(this, "152683");
      return true;
    }
    return false;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The shared-preferences file name is set before any preference screen is built, so the screen
    // reads and writes that file and not the default one.
    String fName = PreferencesUtils.getInstance().getPreferenceFName(this);
    PreferenceManager prefMan = getPreferenceManager();
    if (prefMan != null) {
      prefMan.setSharedPreferencesName(fName);
    }
    setDeviceOrientation();
  }

  public void onENeschopenkaValidateClicked(View view) {
    ENeschopenkaTestDialog dialog = new ENeschopenkaTestDialog(this);
    if ("icpe".equals(view.getTag())) {
      dialog.setIcpeMode(true);
    }
    dialog.setTitle(R.string.eet_validating_title);
    dialog.show();
  }

  public void onEetValidateClicked(View view) {

    EETApp.getInstance().trackEvent("eet", "validation", "attempt");

    final ProgressDialog validatingDialog = new ProgressDialog(this);
    validatingDialog.setTitle(R.string.eet_validating_title);
    validatingDialog.setMessage("");
    validatingDialog.show();

    // Checks run in order: shop id, POS id, DIC (skipped in playground mode), certificate file,
    // then password. Each failure reuses the progress dialog as the error display and returns,
    // leaving it on screen.
    String shopId = PreferencesUtils.getInstance().getEETShopId();
    if (TextUtils.isEmpty(shopId)) {
      validatingDialog.setTitle(R.string.error_eet);
      validatingDialog.setIndeterminateDrawable(null);
      validatingDialog.setMessage(
          "Není nastavené označení provozovny z portálu EET. Jedná se o číslo, které je uvedeno u provozovny na portálu.");
      EETApp.getInstance().trackEvent("eet", "validation", "invalid-input");
      return;
    }

    String posId = PreferencesUtils.getInstance().getEETPosId();
    if (TextUtils.isEmpty(posId)) {
      validatingDialog.setTitle(R.string.error_eet);
      validatingDialog.setIndeterminateDrawable(null);
      validatingDialog.setMessage("Není nastavené označení pokl. zařízení");
      EETApp.getInstance().trackEvent("eet", "validation", "invalid-input");
      return;
    }

    if (!PreferencesUtils.getInstance().isEETPlayground()) {
      String poplDic = PreferencesUtils.getInstance().getEETDic();
      if (TextUtils.isEmpty(poplDic)) {
        validatingDialog.setTitle(R.string.error_eet);
        validatingDialog.setIndeterminateDrawable(null);
        validatingDialog.setMessage("Není nastavené DIČ poplatníka pro hlášení tržeb");
        EETApp.getInstance().trackEvent("eet", "validation", "invalid-input");
        return;
      }
    }

    // Check if we have certificate imported
    try {
      File keystoreFile =
          FileUtils.getCertificateFile(this, null, PreferencesUtils.getInstance().getCashRegisterId());
      if (keystoreFile == null || !keystoreFile.exists()) {
        validatingDialog.setTitle(R.string.error_eet);
        validatingDialog.setIndeterminateDrawable(null);
        validatingDialog.setMessage("Není nahraný EET certifikát");
        EETApp.getInstance().trackEvent("eet", "validation", "invalid-input");
        return;
      }

      if (TextUtils.isEmpty(PreferencesUtils.getInstance()
          .getCertPassword(PreferencesUtils._Fields.EET_PASSWORD))) {
        validatingDialog.setTitle(R.string.error_eet);
        validatingDialog.setIndeterminateDrawable(null);
        validatingDialog.setMessage("Není nastavené heslo pro certifikát");
        EETApp.getInstance().trackEvent("eet", "validation", "invalid-input");
        return;
      }

      // Required settings are present, send a test EET request
      validatingDialog.setMessage("Odesílám data k ověření");
      // This is a one-off test submission with fixed serial number 1, a total of 1.0, and the
      // current time.
      EetRegisterRequest.Builder eetBuilder = EetRegisterRequest.builder()
          .dic_popl(PreferencesUtils.getInstance().getEETDic())
          .id_provoz(PreferencesUtils.getInstance().getEETShopId())
          .id_pokl(PreferencesUtils.getInstance().getEETPosId())
          .porad_cis(String.format(Locale.ENGLISH, "%d", 1))
          .dat_trzby(new Date(System.currentTimeMillis()))
          .celk_trzba(1d)
          .uuid_zpravy(SimpleUtils.generateUUIDwithAppVersion())
          .overeni(true)
          .rezim(0);
      eetBuilder.pkcs12(keystoreFile.getAbsolutePath());
      eetBuilder.pkcs12password(PreferencesUtils.getInstance()
          .getCertPassword(PreferencesUtils._Fields.EET_PASSWORD));

      final EetRegisterRequest eetRequest = eetBuilder.build();
      final String requestXML = eetRequest.generateSoapRequest();

      // In playground mode the SOAP request is kept in the cache dir under the message UUID. A
      // write failure is only logged and does not stop the request.
      if (PreferencesUtils.getInstance().isEETPlayground()) {
        try {
          File requestFile =
              new File(getCacheDir(), "eet." + eetRequest.getUuid_zpravy() + ".request.xml");

          FileOutputStream outputStream = new FileOutputStream(requestFile);
          outputStream.write(requestXML.getBytes("utf-8"));
          outputStream.close();
        } catch (Exception e) {
          Timber.e(e, "Writing file error");
        }
      }

      // Called before RestClient.get() so the client is set up before the service is requested.
      RestClient.init();

      RequestBody body =
          RequestBody.create(MediaType.parse("text/xml"), requestXML.getBytes("utf-8"));

      final long callStartMs = System.currentTimeMillis();
      // Network work runs on the io scheduler. Results are observed on the main thread because
      // every callback touches dialogs.
      RestClient.get().getEETService().fiscalize(body)
          .timeout(20000, TimeUnit.MILLISECONDS)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .onErrorResumeNext(new Func1<Throwable, Observable<? extends Response<EETResponseEnvelope>>>() {
            @Override
            public Observable<? extends Response<EETResponseEnvelope>> call(Throwable throwable) {

              validatingDialog.dismiss();

              AlertDialog.Builder alert = new AlertDialog.Builder(SettingsActivity.this);
              alert.setTitle(R.string.eet_validating_title);
              if (throwable instanceof SSLHandshakeException) {

                // The cutoff is a fixed epoch-millisecond value compared against the current time.
                // It only chooses which SSL message to show.
                if (new Date().getTime() > 1609459200000L) {
                  alert.setMessage("Chyba protokolu SSL #933 - došlo k ukončení podpory SSL/TLS na serverech Finanční správy.");
                } else {
                  alert.setMessage("Chyba protokolu SSL #933. Prosím kontaktujte naši technickou podporu na podpora@vendor.example");
                }
                alert.setPositiveButton("Opravit", new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {
                    SimpleUtils.openLinkTLSError(SettingsActivity.this);
                  }
                });
                EETApp.getInstance().trackEvent("eet", "validation", "error-handshake");
              } else if (!TextUtils.isEmpty(throwable.getMessage())) {
                alert.setMessage(throwable.getMessage() + "");
                EETApp.getInstance().trackEvent("eet", "validation", "error-a-1");
              } else {
                alert.setMessage("Chyba - vypršení požadavku " + throwable.getLocalizedMessage());
                EETApp.getInstance().trackEvent("eet", "validation", "error-a-2");
              }
              Timber.e(throwable, "EET Validate Error");
              alert.show();
              EETApp.getInstance().trackException(throwable);
              return Observable.empty();
            }
          })
          .forEach(new Action1<Response<EETResponseEnvelope>>() {
            @Override public void call(Response<EETResponseEnvelope> eetResponse) {
              EETResponseEnvelope respBody = eetResponse.body();
              // A response counts as success only when an error element is present and its kod is
              // 0. A missing body or missing error element falls through to the "unknown" branch.
              if (respBody != null && respBody.body != null
                  && respBody.body.data.error != null) {
                if (respBody.body.data.error.kod == 0) {

                  EETApp.getInstance().trackEvent("eet", "validation", "success");

                  validatingDialog.setIndeterminateDrawable(null);
                  validatingDialog.setMessage(respBody.body.data.error.message);

                  validatingDialog.dismiss();

                  AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                  builder.setIcon(R.drawable.ic_cloud_done_black_24dp);
                  if (PreferencesUtils.getInstance().isEETPlayground()) {
                    builder.setTitle("Playground systém");
                  } else {
                    builder.setTitle("Produkční systém");
                  }
                  final String serverType =
                      PreferencesUtils.getInstance().isEETPlayground() ? " na PLAYGROUND serveru" : "";
                  builder.setMessage(
                      respBody.body.data.error.message + serverType + "\n" + eetRequest.getUuid_zpravy() + " ("
                          + (System.currentTimeMillis() - callStartMs) + "ms)");
                  builder.setPositiveButton(R.string.ok, null);
                  builder.show();
                } else {
                  Timber.e("EET Validate Error %s", respBody.body.data.error);

                  EETApp.getInstance()
                      .trackEvent("eet", "validation", "error-" + respBody.body.data.error.kod);

                  if (PreferencesUtils.getInstance().isEETPlayground()) {
                    validatingDialog.setTitle("Playground systém - chyba");
                  } else {
                    validatingDialog.setTitle("Produkční systém - chyba");
                  }
                  validatingDialog.setTitle(R.string.error_eet);
                  validatingDialog.setIndeterminateDrawable(null);
                  validatingDialog.setMessage(String.format(Locale.ENGLISH,
                      "%s#%d - %s\n\n%s\n(%dms)",
                      PreferencesUtils.getInstance().isEETPlayground() ? "Pozor, je zapnutý Playground režim a nepodařilo se zaevidovat tržbu. Kontaktujte technickou podporu - " : "",
                      respBody.body.data.error.kod, respBody.body.data.error.message,
                      eetRequest.getUuid_zpravy(), System.currentTimeMillis() - callStartMs));
                }
              } else {
                Bundle eventValues = new Bundle();
                eventValues.putString("result", "success");
                EETApp.getInstance().trackFirebaseEvent("eet_validated", eventValues);
                EETApp.getInstance().trackEvent("eet", "validation", "unknown");
                validatingDialog.setIndeterminateDrawable(null);
                validatingDialog.setMessage("Neznama odezva");
              }
            }
          });
    } catch (Exception e) {
      validatingDialog.setIndeterminateDrawable(null);
      validatingDialog.setMessage(e.getMessage());
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Each request code must match the one used when the corresponding activity was started.
    if (requestCode == 208) {
      populateScreenPreferences();
    } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
      IntentResult scanResult =
          IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
      if (scanResult != null && scanResult.getContents() != null) {
        // The accepted length range is 26 to 35 characters inclusive. For example, 25 characters
        // is rejected and 35 is stored.
        if (scanResult.getContents().length() < 26 || scanResult.getContents().length() > 35) {
          Toast.makeText(this, "Invalid Bitcoin " + scanResult.getContents(), Toast.LENGTH_SHORT)
              .show();
        } else {
          Toast.makeText(this, "Bitcoin address set", Toast.LENGTH_SHORT).show();
          SharedPreferences.Editor spe = PreferencesUtils.getInstance().getPrefManager().edit();
          spe.putString("payment_option_bitcoin_address", scanResult.getContents());
          spe.apply();
        }
      }
    } else if (requestCode == 278) {
      // On RESULT_OK this branch returns without calling super.onActivityResult. The same happens
      // in the certificate branch.
      if (resultCode == SettingsActivity.RESULT_OK) {
        setPrintLogo(SettingsActivity.this, data);
        return;
      }
    } else if (requestCode == 279
        || requestCode == 284
        || requestCode == 283) {
      if (resultCode == SettingsActivity.RESULT_OK) {
        final Context context = this;
        long employeeId = PreferencesUtils.getInstance().getCurrentEmployeeId();

        handleCertificateFile(context, data, requestCode, employeeId);

        return;
      }
    } else if (requestCode == 292) {
      if (data != null && data.hasExtra("smp-message")) {
        Toast.makeText(this, data.getExtras().getString("smp-message"), Toast.LENGTH_SHORT).show();
      }
      // For request 292, only result codes 1 and 11 count as success. They save the option and
      // tick the switch if it is on the current screen.
      if (resultCode != 1 && resultCode != 11) {
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("smp-message")) {
          Toast.makeText(this, data.getExtras().getString("smp-message"), Toast.LENGTH_SHORT).show();
        }
      } else {
        SharedPreferences.Editor spe = PreferencesUtils.getInstance().getPrefManager().edit();
        spe.putBoolean("payment_option_sumup", true);
        spe.apply();

        CustomSwitchPreference switchPreference =
            (CustomSwitchPreference) findPreference("payment_option_sumup");
        if (switchPreference != null) {
          switchPreference.setChecked(true);
        }
      }
    } else if (requestCode == 293) {
      Timber.d("PPEKK returned onActivityResult %d", resultCode);
      // The DIC returned by PPEKK is only logged, not stored.
      if (resultCode == SettingsActivity.RESULT_OK) {

        if (data != null && data.hasExtra("cz.jalrato.ppekk.dic")) {
          Timber.d("Got back DIC %s", data.getStringExtra("cz.jalrato.ppekk.dic"));
        }
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
}
