/*
 * Shows a short device code that a remote side uses to reach this device, and turns incoming
 * events into dialogs and saved settings. The activity starts the WebSocketClient service in
 * onResume and stops it in onStop, and is registered on the default EventBus only between onResume
 * and onPause, so its subscriber methods run only in that window. Connection state, download and
 * permission events arrive as RemoteFilePermissionRequest. A received PKCS#12 file arrives as
 * RemoteCertificateRequest: the user types its password, the static keystore helpers read issuer,
 * DIC and expiry, and the results go to FileUtils and PreferencesUtils. Outcomes go back out as
 * RemoteFileTextmessage events.
 */
package com.valnedex.android.ui.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valnedex.android.WebSocketClient;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.events.NotificationMessage;
import com.valnedex.android.events.RemoteFilePermissionRequest;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.utils.FileUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class FileUploadActivity extends AppCompatActivity {

    public static final String TAG = FileUploadActivity.class.getSimpleName();

    /** Protocol spelling words. */
    public static final String[] SPELLING_WORDS = {
            "Adam", "Božena", "Cyril", "Čeněk", "David", "Ďáblice", "Emil", "František", "Gustav",
            "Helena", "Chrudim", "Ivan", "Josef", "Karel", "Ludvík", "Marie", "Norbert", "Nina", "Oto", "Petr",
            "Rudolf", "Quido", "Řehoř", "Svatopluk", "Šimon", "Tomáš",
            "Těšnov", "Urban", "Václav", "W", "Xaver", "Ypsilon", "Zuzana", "Žofie","-", "." };

    /**
     * connectionStatus shows the connecting text from onCreate, then the first six characters of
     * the device id, or the disconnected or error text; spellingText holds the spelled form of
     * that id.
     */
    public TextView connectionStatus;
    public TextView linkText;
    public TextView spellingText;


    /**
     * Each character is matched case-sensitively against the first letter of every word, and the
     * loop does not stop at a match, so a later word overwrites an earlier one: "ABCDEF" gives
     * "Adam, Božena, Chrudim, David, Emil, František", because Chrudim comes after Cyril. A
     * character that no word starts with, such as a digit or a lowercase letter, leaves its array
     * slot null.
     */
    public static String generateSpelling(CharSequence deviceID) {
        final String[] words = new String[deviceID.length()];
        for (int i = 0; i < deviceID.length(); i++) {
            for (String currentWord : FileUploadActivity.SPELLING_WORDS) {
                if (currentWord.charAt(0) == deviceID.charAt(i)) {
                    words[i] = currentWord;
                }
            }
        }
        return TextUtils.join(", ", words);
    }

    /**
     * Read company DIC from the certificate subject (CN starting with "CZ")
     */
    public static String getCertificateDIC(File certificateFile, String certificatePass) throws KeyStoreException, IOException, CertificateException, NoSuchAlgorithmException {
        // The stream is closed in finally even when load throws, for example on a wrong password.
        // Every alias is searched, and the first CN value beginning with "CZ" is returned.
        KeyStore ks = KeyStore.getInstance("pkcs12");
        FileInputStream fileInputStream = new FileInputStream(certificateFile);
        try {
            ks.load(fileInputStream, certificatePass.toCharArray());
        } finally {
            fileInputStream.close();
        }
        Enumeration eAliases = ks.aliases();
        while (eAliases.hasMoreElements()) {
            String strAlias = (String) eAliases.nextElement();
            Certificate certificate = ks.getCertificate(strAlias);
            // The subject is cut at every ',' and then at '='; a part without '=' gets an empty
            // value. The key must be exactly
            // "CN" after trim(). For "CN=CZ12345678, O=Firm" the result is "CZ12345678".
            for (String subPart : ((X509Certificate) certificate).getSubjectDN().toString().split(",")) {
                Timber.d("Subject %s", subPart);
                String[] tokens = subPart.trim().split("=");
                String key = tokens[0];
                String val = tokens.length > 1 ? tokens[1] : "";
                if ("CN".equals(key)) {
                    if (val.startsWith("CZ")) {
                        return val;
                    }
                }
            }
        }
        // No alias has a CN starting with "CZ", including an empty keystore.
        return null;
    }

    /**
     * Read certificate expiration from key store
     *
     * @param selectedFile certificate (pkcs12)
     * @param password certificate password
     */
    @Nullable
    public static Date getCertificateExpiry(File selectedFile, String password) throws KeyStoreException, IOException, CertificateException, NoSuchAlgorithmException {
        // Unlike getCertificateDIC, only the first alias is read; its certificate's notAfter is
        // the result, and an empty keystore gives null.
        KeyStore ks = KeyStore.getInstance("pkcs12");
        FileInputStream fileInputStream = new FileInputStream(selectedFile);
        try {
            ks.load(fileInputStream, password.toCharArray());
        } finally {
            fileInputStream.close();
        }
        Date expireDate = null;
        Enumeration eAliases = ks.aliases();
        if (eAliases.hasMoreElements()) {
            String strAlias = (String) eAliases.nextElement();
            Certificate certificate = ks.getCertificate(strAlias);
            expireDate = ((X509Certificate) certificate).getNotAfter();
        }

        return expireDate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_upload);


        // These views must exist in activity_file_upload, or the casts and setText calls fail.
        this.connectionStatus = (TextView)findViewById(R.id.id_device);
        this.spellingText = (TextView)findViewById(R.id.id_device_spelling);
        this.linkText = (TextView)findViewById(R.id.linkTextView);
        this.connectionStatus.setText(getString(R.string.fileupload_connecting));


        // Preferences are set up here for the last used cash register when nothing has set them up
        // yet, because the event handlers below read device id and cash register id from them.
        if (!PreferencesUtils.isPreferencesInitialized()) {
            PreferencesUtils.initialize(this, PreferencesUtils.getMasterLastUsedCashRegisterId());
        }

        // The panel with the device code stays hidden until a CONNECTED event makes it visible.
        findViewById(R.id.linearLayout).setVisibility(View.INVISIBLE);
        //REQUEST PERMISSIONS FIRST

        if ( ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION )
          + ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_COARSE_LOCATION )
          + ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE )
          + ContextCompat.checkSelfPermission( this, Manifest.permission.READ_PHONE_STATE )== PackageManager.PERMISSION_GRANTED){
            // checkSelfPermission returns 0 for granted and -1 for denied, so the sum of the four
            // results equals PERMISSION_GRANTED (0) only when all four are granted; one missing
            // permission makes it -1.
            Timber.d("All permissions seems to be OK");
        }else{
            Timber.d("No permissions");
            Toast.makeText(this, "No Permissions", Toast.LENGTH_SHORT).show();
            // Request code 282 is the one onRequestPermissionsResult looks for; a grant there
            // starts the WebSocketClient service again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
              Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 282);
        };
        
        // The service link shown depends on the edition, with a generic link for any edition other
        // than Czech or Slovak.
        if (FikVersionUtils.getInstance().isCzechEdition() ) {
            this.linkText.setText("www.pos-cz.example/servis");
        } else if ( FikVersionUtils.getInstance().isSlovakEdition() ) {
            this.linkText.setText("www.pos-sk.example/servis");
        } else {
            this.linkText.setText("www.pos-app.example/service");
        }
        
    }

    /**
     * Handles every RemoteFilePermissionRequest type. CONNECTED and DOWNLOAD_COMPLETE return
     * early; CLOSED and FAILURE only update the screen; REQUEST_TYPE asks the user to approve a
     * remote id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RemoteFilePermissionRequest request) {

        if(request.type == RemoteFilePermissionRequest.CONNECTED){
            // The device id must have at least six characters, or substring throws. The code is
            // spelled only in the Czech and Slovak editions.
            String deviceID = PreferencesUtils.getInstance().getDeviceIdAsString().substring(0,6);
            this.connectionStatus.setText(deviceID);
            if (FikVersionUtils.getInstance().isCzechEdition() || FikVersionUtils.getInstance().isSlovakEdition() )
                this.spellingText.setText(generateSpelling(deviceID));
            findViewById(R.id.linearLayout).setVisibility(View.VISIBLE);
            return;
        }

        if (request.type == RemoteFilePermissionRequest.DOWNLOAD_COMPLETE) {
            Toast.makeText(this, getString(R.string.fileupload_download_complete), Toast.LENGTH_SHORT).show();
            // A failure to get or play the notification sound is caught and printed, so the toast
            // has already been shown either way.
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // CLOSED hides the panel completely (GONE, not INVISIBLE), while FAILURE only changes the
        // status text; both then fall through to the type check below, which returns.
        if(request.type == RemoteFilePermissionRequest.CLOSED){
            this.connectionStatus.setText(R.string.fileupload_disconnected);
            findViewById(R.id.linearLayout).setVisibility(View.GONE);

        }else if (request.type == RemoteFilePermissionRequest.FAILURE){
            this.connectionStatus.setText(R.string.fileupload_error);

        }

        if (request.type != RemoteFilePermissionRequest.REQUEST_TYPE)
            return;

        final GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_permissions_remote);
        dialog.setButtonPositive(R.string.button_agree);
        dialog.setButtonNegative(R.string.cancel);

        // On the positive button the id is stored as approved, and a new request with the same id
        // and type 2 is posted on the EventBus.
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferencesUtils.setRemoteIdApproved(request.id);
                EventBus.getDefault().post(new RemoteFilePermissionRequest(request.id, 2));
            }
        });
        dialog.setMessage(getString(R.string.dialog_message_allow_remote_permission, request.id));

        dialog.show(getSupportFragmentManager(), "remote-file-permissions");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so this object is never registered twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 282: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the first result is checked, which is ACCESS_COARSE_LOCATION given the
                    // order of the array in onCreate. An empty array, as after a cancelled
                    // request, shows the missing-permissions alert.
                    startService(new Intent(this, WebSocketClient.class));
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle(R.string.error_field_required);
                    alert.setMessage(getString(R.string.error_missing_permissions));
                    alert.show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // The service is started on every resume; starting a running service only delivers another
        // start command to it.
        startService( new Intent(this, WebSocketClient.class));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final WebSocketClient.RemoteCertificateRequestCsv request) {
            final Uri fileUri = Uri.fromFile(request.file);
    }




    /**
     * Asks for the password of the received PKCS#12 file and, on Apply, checks it, stores it and
     * reports the result. Every step reopens the file from fileUri's path, so the keystore is
     * loaded again by each helper call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final WebSocketClient.RemoteCertificateRequest request) {
        final Uri fileUri = Uri.fromFile(request.file);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.dialog_title_enter_password);
        alert.setMessage(R.string.dialog_message_enter_certificate_password);
            // A single-line field with a hint; the layout margins set below are in pixels.
            final EditText input = new EditText(this);
            input.setMaxEms(32);
            input.setMaxLines(1);
            input.setSingleLine(true);
            input.setHint(R.string.eet_certificate_password_hint);
            input.requestFocus();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(6, 16, 6, 16); //Left Top Right Bottom
            input.setLayoutParams(lp);
            alert.setView(input);
            alert.setPositiveButton(R.string.apply, new
              DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                      // The typed password, possibly empty; it is used for every keystore load
                      // below.
                      String editTextContent = input.getText().toString();


                      final Bundle certificateBundle = new Bundle();
                      // The bundle collects analytics fields and is sent with the
                      // certificate_saved event at the end.
                      certificateBundle.putString("upload_type", "online-upload");

                      try {
                          // Some check if it looks like correct certificate
                          if (FileUtils.getPrivateKey(new File(fileUri.getPath()), editTextContent) == null) {
                              // When no private key is found, only this message is shown and
                              // nothing is saved.
                              AlertDialog.Builder alert1 = new AlertDialog.Builder(FileUploadActivity.this);
                              alert1.setMessage("Soubor neobsahuje privátní klíč");
                              alert1.show();
                              return;
                          }

                          // Now with no exception read the issuer
                          String certIssuerInfo = getCertificateIssuer(new File(fileUri.getPath()), editTextContent);
                          Timber.d("Issuer %s", certIssuerInfo);
                          // The issuer is null only when the keystore has no alias; the bundle
                          // then lacks certificate_issuer.
                          if (certIssuerInfo != null) {
                              certificateBundle.putString("certificate_issuer", certIssuerInfo);
                          }

                          if ("qualified".equals(null)) {
                              certificateBundle.putString("certificate_type", "eet");
                              FileUtils.saveCertificateForEmployee(FileUploadActivity.this, PreferencesUtils.getInstance().getCashRegisterId(), null, PreferencesUtils.getInstance().getCurrentEmployeeId(), editTextContent, new File(fileUri.getPath()));
                          } else {
                              FileUtils.saveCertificate(FileUploadActivity.this, PreferencesUtils.getInstance().getCashRegisterId(), null, new File(fileUri.getPath()) );
                          }
                          //Save also info about certificate
                          Toast.makeText(getApplicationContext(), R.string.eet_certificate_saved, Toast.LENGTH_SHORT).show();
                          // The stored note is the file name plus the first password character and
                          // seven stars. For path "/x/cert.p12" and password "secret" it is
                          // "cert.p12 (s*******)". An empty password gives "cert.p12 (*******)".
                          final String shortPassword = String.format("%s (%s*******)", fileUri.getPath().toString().substring(fileUri.getPath().toString().lastIndexOf("/") + 1), editTextContent.substring(0, Math.min(1, editTextContent.length())));
                          // The note and the time of change are put on the editor and written
                          // synchronously by commit().
                          SharedPreferences.Editor prefEditEET = PreferencesUtils.getInstance().getEditor();
                          PreferencesUtils.getInstance().setEETCertPassword(editTextContent);
                          prefEditEET.putString(PreferencesUtils._Fields.EET_CERT_NOTE.getKey(), shortPassword);
                          prefEditEET.putLong(PreferencesUtils._Fields.DATE_LAST_CERT_CHANGED.getKey(), new Date().getTime());
                          prefEditEET.commit();
                          final GenericMessageFragmentDialog infoDialog = GenericMessageFragmentDialog.newInstance(R.string.eet_certificate_saved);

                          // The DIC and the expiry are stored only when found, so a missing value
                          // leaves the earlier stored value in place.
                          String dic = getCertificateDIC(new File(fileUri.getPath()), editTextContent);
                          if (dic!=null) {
                              PreferencesUtils.getInstance().setEETDIC(dic);
                          }

                          Date certDeviredTo;
                          if((certDeviredTo=getCertificateExpiry(new File(fileUri.getPath()), editTextContent))!=null) {
                              PreferencesUtils.getInstance().setEETCertExpire(certDeviredTo);
                          }

                          // The expiry is formatted with the default locale's date style.
                          infoDialog.setMessage(String.format("EET certifikát s označením %s byl aktualizován a je aktivní. Platnost certifikátu je do %s", certIssuerInfo, SimpleDateFormat.getDateInstance().format(certDeviredTo)));
                          infoDialog.setButtonPositive(R.string.eet_settings_link);
                          // The positive button of the success dialog opens the settings screen.
                          infoDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  SettingsActivity.startActivity(FileUploadActivity.this);
                              }
                          });
                          infoDialog.show(getSupportFragmentManager(), "certificate-success");

                          // Posting this text tells the remote side that the upload succeeded; the
                          // two tracking calls record the save for analytics.
                          EventBus.getDefault().post(new WebSocketClient.RemoteFileTextmessage("Certifikát nahrán"));
                          EETApp.getInstance().trackEvent("eet", "certificate-saved", "remotely");
                          EETApp.getInstance().trackFirebaseEvent("certificate_saved", certificateBundle);
                      } catch (IOException exp) {
                          // KeyStore.load reports a wrong PKCS#12 password as an IOException, so
                          // this branch shows an alert with the password error and the exception
                          // text, besides the toast and report that the general branch also gives.
                          AlertDialog.Builder alert1 = new AlertDialog.Builder(FileUploadActivity.this);
                          alert1.setTitle(R.string.error_certificate);
                          alert1.setMessage(getString(R.string.error_certificate_password)+"\n"+exp.toString());
                          alert1.show();
                          Timber.e(exp, "Reading keystore exception");
                          Toast.makeText(FileUploadActivity.this, getResources().getString(R.string.eet_certificate_error) + " " + exp.getMessage(), Toast.LENGTH_SHORT).show();
                          EETApp.getInstance().trackException(exp);
                          EventBus.getDefault().post(new WebSocketClient.RemoteFileTextmessage(exp.getMessage()));
                      }
                      catch(Exception e){
                          // Any other failure, such as a keystore or certificate error, gets only
                          // a toast, a tracked exception and a text message posted back.
                          Timber.e(e, "Reading keystore exception");
                          Toast.makeText(FileUploadActivity.this, getResources().getString(R.string.eet_certificate_error) + " " + e.getMessage(), Toast.LENGTH_SHORT).show();
                          EETApp.getInstance().trackException(e);
                          EventBus.getDefault().post(new WebSocketClient.RemoteFileTextmessage(e.getMessage()));
                      }
                  }
              });
        alert.show();

    }

    @Override
    public void onStop() {
        super.onStop();
       // Stops the service started in onResume; onResume starts it again when the activity
       // returns.
       stopService(new Intent(this, WebSocketClient.class));
    }

    @Nullable
    public static String getCertificateSubject(File certificateFile, String password) throws KeyStoreException, IOException, CertificateException, NoSuchAlgorithmException {
        // Returns the subject of the first alias's certificate as one string, or null for a
        // keystore without aliases.
        KeyStore keyStore = KeyStore.getInstance("pkcs12");
        InputStream localCertificateInputStream = new FileInputStream(certificateFile);
        try {
            keyStore.load(localCertificateInputStream, password.toCharArray());
        } finally {
            localCertificateInputStream.close();
        }

        @Nullable String certificateInfo = null;

        Enumeration eAliases = keyStore.aliases();
        if (eAliases.hasMoreElements()) {
            String strAlias = (String) eAliases.nextElement();
            Certificate certificate = keyStore.getCertificate(strAlias);
            certificateInfo = ((X509Certificate) certificate).getSubjectDN().toString();
        }

        return certificateInfo;
    }

    public static String getCertificateIssuer(File certificateFile, String password) throws KeyStoreException, IOException, CertificateException, NoSuchAlgorithmException {
        // Same as getCertificateSubject but returns the issuer's name; the success message shows
        // this value.
        KeyStore keyStore = KeyStore.getInstance("pkcs12");
        InputStream localCertificateInputStream = new FileInputStream(certificateFile);
        try {
            keyStore.load(localCertificateInputStream, password.toCharArray());
        } finally {
            localCertificateInputStream.close();
        }

        @Nullable String certificateInfo = null;

        Enumeration eAliases = keyStore.aliases();
        if (eAliases.hasMoreElements()) {
            String strAlias = (String) eAliases.nextElement();
            Certificate certificate = keyStore.getCertificate(strAlias);
            certificateInfo = ((X509Certificate) certificate).getIssuerDN().toString();
        }

        return certificateInfo;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final NotificationMessage msg) {
        // Toasts the text of any NotificationMessage posted while the activity is resumed.
        Toast.makeText(this, msg.msg, Toast.LENGTH_SHORT).show();

    }

}
