/*
 * Gates app start-up: it checks connectivity, asks the server whether the service is up, then
 * posts the user's credentials and locally stored sync hashes to an info endpoint. The single JSON
 * answer drives everything else: an update prompt, system notifications, rebuilding the local ad
 * table, and saving new hashes. Finally it hands off to the ad, main or login screen and finishes
 * itself. State is shared through SharedPreferences keys (CLIENT_HASH, CLIENT_ADZ_HASH, TIMEOUT,
 * ADMOB_FULL), AppConfig static fields and the AppUtilDAO store. Requests run asynchronously
 * through the AppController queue, so each step starts the next from its Volley callback.
 */
package com.quavevex.medapps.gcscalculator;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.quavevex.medapps.gcscalculator.app.AppConfig;
import com.quavevex.medapps.gcscalculator.app.AppController;
import com.quavevex.medapps.gcscalculator.app.LocaleHelper;
import com.quavevex.medapps.gcscalculator.database.AppUtilDAO;
import com.quavevex.medapps.gcscalculator.receivers.ConnectivityReceiver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the connectivity listener and as the click handler for the update dialog's buttons
 * and their surrounding layouts.
 */
public class secured_activity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, View.OnClickListener, DialogInterface.OnClickListener {
    private static final String TAG = secured_activity.class.getSimpleName();
    /**
     * email and hash come from the launching intent and are forwarded both as request parameters
     * and to the ad screen.
     */
    private String email;
    private String hash;
    /**
     * When true, a device with no network stays here showing check_connection instead of moving on
     * to the main screen.
     */
    private boolean connect;
    private ImageView imgloading;
    private TextView txtInfo;
    private Button btnUpdate;
    private Button btnLater;
    Dialog updateDialog;
    String version="";
    /**
     * Kept as a field because the background GetAdz task reads it later, after the response
     * handler has returned.
     */
    private int server_adz_hash;
    private int openAdz;
    private int loadAdz;
    private int fail0Adz;
    private int fail1Adz;
    private int fail2Adz;
    private int fail3Adz;
    private int closedAdz;


    private List<String> IAPLst = new ArrayList<String>();
    /**
     * Set once the user chooses "later". It is sent as skip_update and stops the update dialog
     * from reappearing on the next DownloadContent call.
     */
    private boolean skipUpdate = false;
    RelativeLayout layoutbtnUpdate, layoutbtnLater;

    AppUtilDAO appDAO;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before any resources load, so every string and layout in this
        // screen resolves for AppConfig.LANGUAGE_CODE.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, AppConfig.LANGUAGE_CODE));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.secured_layout);
         appDAO = new AppUtilDAO(this);
        getSupportActionBar().hide();
        // With no extras, connect stays false and an offline start goes straight on. With extras
        // but no CONNECT key, the default of true keeps the user waiting here instead.
        connect = Boolean.FALSE;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.email = extras.getString("EMAIL");
            this.hash = extras.getString("HASH");
            this.connect = extras.getBoolean("CONNECT", Boolean.TRUE);
        }
        // Get version information from PackageInfo
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            // Sent as the version parameter; if the lookup fails it stays "".
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        imgloading = (ImageView) findViewById(R.id.imgloading);
        txtInfo = (TextView) findViewById(R.id.txtInfo);
        // Glide is used so the loading drawable can be shown animated while the requests run.
        Glide.with(this).load(R.drawable.loading).into(imgloading);
        LoadData();

    }

    /**
     * Picks one of three paths. Online: it reads the cached ad and starts the server check.
     * Offline with connect false: it opens the next screen from local data. Offline with connect
     * true: it shows a message and waits for onNetworkConnectionChanged to call it again.
     */
    private void LoadData() {
        SetInfo(getResources().getString(R.string.checking_connection));
        if (isNetworkAvailable()) {
            SetInfo(getResources().getString(R.string.connecting));
            // A synchronous database read done before the asynchronous server check, so AppConfig
            // already holds the cached ad when a response arrives.
            LoadMainAdvertiesement();
            CheckServerAvailable();
        } else if (!connect) {
            LoadMainActivity();
        } else {
            SetInfo(getResources().getString(R.string.check_connection));
        }
    }

    private void SetInfo(String message) {
        txtInfo.setText(message);
    }

    /**
     * Copies the page-1 ad for the current language from the database into AppConfig statics. On
     * any failure it stores 0 as CLIENT_ADZ_HASH, so the next request reports client_adz_hash as
     * 0.
     */
    private void LoadMainAdvertiesement() {
        try {
            AppConfig.MAIN_AD_IMAGE_URL = appDAO.GetImageUrl(AppConfig.LANGUAGE_CODE, 1);
            AppConfig.MAIN_AD_NAV_URL = appDAO.GetNavUrl(AppConfig.LANGUAGE_CODE, 1);
            AppConfig.MAIN_AD_IMAGE = appDAO.GetBitmap(AppConfig.LANGUAGE_CODE, 1);
        } catch (Exception e) {
            Log.e("TAG","===>Error while loading adz details from databse..");
            SetClientAdzHash(0);
            e.printStackTrace();
        }
    }


    public void onDestroy() {
        super.onDestroy();


    }

    /**
     * Posts with no parameters and reads only "success". Only success == true continues to
     * DownloadContent. A false value, unparsable JSON, any other exception or a network error all
     * go to LoadMaintainanceActivity, which opens main_activity.
     */
    private void CheckServerAvailable() {
        // Tag used to cancel the request
        String tag_string_req = "CheckServiceAvailable";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_SERVICE_AVAILABLE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Response: " + response.toString());


                try {
                    JSONObject jResponse = new JSONObject(response);
                    boolean success = jResponse.getBoolean("success");
                    if (success) {
                        DownloadContent();
                    } else {
                        LoadMaintainanceActivity();
                    }
                } catch (JSONException e) {
                    LoadMaintainanceActivity();
                } catch (Exception e) {
                    LoadMaintainanceActivity();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LoadMaintainanceActivity();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(8000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets the queue cancel this request by name.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Returns the package name that installed this app, or "NONE" when PackageManager reports no
     * installer; the result is sent as the installer parameter.
     */
    private String getInstallerId(Context context) {
        PackageManager pm = context.getPackageManager();
        String installer = pm.getInstallerPackageName(context.getPackageName());

        if (installer != null) {
            return installer;
        } else {
            return "NONE";
        }

    }

    /**
     * Builds a dialog that the back key and outside taps cannot dismiss, so the user must use one
     * of its buttons. The version text goes into the appupdate string.
     */
    private void ShowAppUpdateDialog(String version, int mandatory) {
        updateDialog = new Dialog(this, R.style.FullHeightDialog);
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setContentView(R.layout.dialog_app_update);
        btnUpdate = (Button) updateDialog.findViewById(R.id.btnUpdate);
        btnLater = (Button) updateDialog.findViewById(R.id.btnLater);
        final TextView txtContent = (TextView) updateDialog.findViewById(R.id.txtContent);

        txtContent.setText(getResources().getString(R.string.appupdate, version));
        layoutbtnUpdate = (RelativeLayout) updateDialog.findViewById(R.id.layoutbtnUpdate);
        layoutbtnLater = (RelativeLayout) updateDialog.findViewById(R.id.layoutbtnLater);


        // The buttons and their enclosing layouts all route to onClick, so a tap on either the
        // button or the padding around it counts.
        layoutbtnUpdate.setOnClickListener(this);
        layoutbtnLater.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        btnLater.setOnClickListener(this);
        // Any mandatory value above 0 hides the "later" layout, so the dialog offers only the
        // update path.
        if (mandatory > 0) {
            layoutbtnLater.setVisibility(View.GONE);
        }

        // Skips showing the dialog when the activity is already closing, because a dialog cannot
        // be attached to a finishing window.
        if (!isFinishing()) {
            updateDialog.show();
        }
    }

    /**
     * Main sync call. Its response is handled in this order: the success flag, then the valid
     * flag, then storing admobfull, then the update check. If no update is shown it handles
     * notifications, then the optional data and ad sync, and finally moves on through OnSuccess.
     * Any missing top-level key ends in the json_error message and leaves the user on this screen.
     */
    private void DownloadContent() {
        // Tag used to cancel the request
        String tag_string_req = "download_content";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_GET_INFO, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Response: " + response.toString());

                try {
                    JSONObject jResponse = new JSONObject(response);
                    boolean success = jResponse.getBoolean("success");
                    if (success) {
                        Log.d(TAG, "response succeeded.");
                        // A successful response with valid == false signs the user out through the
                        // login screen.
                        boolean valid = jResponse.getBoolean("valid");
                        if (valid) {

                            //--Store admob full screen adz information
                            SetAdmobFullScreenADz(jResponse.getBoolean("admobfull"));

                            boolean newversion = jResponse.getBoolean("update");
                            // For example, the first call gets update=true and shows the dialog.
                            // Tapping "later" sets skipUpdate and calls this again, and that
                            // response takes the else branch even if update is still true.
                            if (newversion && !skipUpdate) {
                                String version = jResponse.getString("version");
                                int mandatory = jResponse.getInt("mandatory");
                                ShowAppUpdateDialog(version, mandatory);
                            } else {
                                Log.d(TAG, "No New Update available");
                                //notificationLst holds the notifications to display
                                JSONArray notiArray = jResponse.getJSONArray("notificationLst");
                                // Each notification is parsed in its own try, so one malformed
                                // entry is skipped and the rest are still shown.
                                for (int i = 0; i < notiArray.length(); i++) {
                                    try {
                                        JSONObject notification = notiArray.getJSONObject(i);
                                        showNotification(notification.getInt("noti_id"), notification.getString("title"), notification.getString("description"), notification.getString("link"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // When sync is false, nothing is stored and the user goes straight
                                // on.
                                boolean sync = jResponse.getBoolean("sync");
                                if (sync) {
                                    boolean copyfailed = false;
                                    Log.d(TAG, "Data sync needed");

                                    //here adzlst is for downloading latest adzstruct from server.. and store it into local store

                                    if (jResponse.getBoolean("adz_sync")) {
                                        // Reached only when adz_sync is true. If sync is true but
                                        // adz_sync is false, copyfailed stays false and only the
                                        // data hash is saved.
                                        JSONArray adzArray = jResponse.getJSONArray("adzLst");

                                        //-----Get Server hash for storing in client which may be needed in further condition.......
                                        server_adz_hash = jResponse.getInt("server_adz_hash");

                                        //----remove all stored adz records
                                        appDAO.RemoveAllADz();

                                        //----parseAllRows and store it in database
                                        boolean adzInvalid = false;
                                        for (int i = 0; i < adzArray.length(); i++) {
                                            try {
                                                JSONObject jAdz = adzArray.getJSONObject(i);
                                                int page_id = jAdz.getInt("page_id");
                                                String lang_code = jAdz.getString("lang_code");
                                                String image_url = jAdz.getString("imageurl");
                                                String nav_url = jAdz.getString("navurl");
                                                String action_type = jAdz.getString("action_type");

                                                int timeout = jAdz.getInt("timeout");
                                                // Each row overwrites TIMEOUT, so the value from the
                                                // last row that parsed wins.
                                                SetTimeout(timeout);
                                                // A row with an image URL that is neither "NA" nor
                                                // empty is stored, and the flag is set so its image
                                                // gets downloaded. Otherwise that language and page
                                                // is removed.
                                                if (!image_url.equals("NA") && image_url.length() != 0) {
                                                    appDAO.UpdateAD(lang_code, page_id, nav_url, image_url,action_type);
                                                    adzInvalid = true;
                                                } else {
                                                    appDAO.RemoveAD(lang_code, page_id);
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // A bad row does not stop the loop, but it blocks
                                                // the hash update further down, so the same sync is
                                                // requested again next time.
                                                copyfailed = true;
                                            }
                                        }
                                        // When any stored row has an image, GetAdz saves
                                        // server_adz_hash only after downloading it. Otherwise the
                                        // hash is saved here at once. GetAdz runs in the
                                        // background while OnSuccess below continues, so the next
                                        // screen can be chosen before the image is stored.
                                        if (adzInvalid) {
                                            new GetAdz().execute();
                                        } else {
                                            SetClientAdzHash(server_adz_hash);
                                        }
                                    }


                                    // The server_hash read can itself throw JSONException, which
                                    // lands in the outer catch and shows json_error with neither
                                    // move made.
                                    if (!copyfailed) {
                                        Log.e("Error", String.valueOf(GetClientHash()));
                                        int server_hash = jResponse.getInt("server_hash");
                                        SetClientHash(server_hash);
                                        OnSuccess();
                                    } else {
                                        Log.e("Error", "Error occured while copying data");
                                        // On a failed copy CLIENT_HASH keeps its old value, and
                                        // the user stays on this screen with the restart message.
                                        SetInfo(getResources().getString(R.string.restart_app));
                                    }
                                } else //if sync = false just load the main activity
                                {
                                    Log.d(TAG, "Data sync NOT needed");
                                    OnSuccess();
                                }
                            }


                        } else {
                            LoadUnautorizedActivity(1);
                        }
                    } else {
                        // Get the error message
                        String errorMsg = jResponse.getString("error_msg");
                        Log.e(TAG, "Error: " + errorMsg);
                        // An error message containing "authenticated" signs the user out; any
                        // other message is shown as-is in txtInfo.
                        if (errorMsg.contains("authenticated")) {
                            LoadUnautorizedActivity(3);
                        } else {
                            SetInfo(errorMsg);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SetInfo(getResources().getString(R.string.json_error));
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error: " + error.getMessage());
                error.printStackTrace();

                // The user stays here with poor_network; only a later connectivity change re-runs
                // LoadData.
                SetInfo(getResources().getString(R.string.poor_network));
            }
        }) {

            // Decodes the body as UTF-8 no matter what charset the headers give, so non-ASCII
            // titles and descriptions arrive intact; cache headers are still parsed for Volley.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String utf8String = null;
                try {
                    utf8String = new String(response.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
            }

            // Volley calls this when it builds the body, so values such as skipUpdate are read at
            // send time, not when the request object was created.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("hash", hash);
                params.put("tag", "GET_ALLINFO");
                // Both hashes default to 0 when nothing has been stored yet, as on a first run.
                params.put("client_hash", String.valueOf(GetClientHash()));
                params.put("client_adz_hash", String.valueOf(GetClientAdzHash()));
                params.put("skip_update", skipUpdate ? "1" : "0");
                params.put("version", version);
                params.put("installer",getInstallerId(getApplicationContext()));
                params.put("device",getDeviceName());
                params.put("os",String.valueOf(Build.VERSION.RELEASE));
                params.put("language",AppConfig.LANGUAGE_CODE);


                return params;
            }

        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(8000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the static listener only while it is in the foreground. onPause
        // clears it, so connectivity changes do not call LoadData on a paused activity.
        ConnectivityReceiver.connectivityReceiverListener = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectivityReceiver.connectivityReceiverListener = null;
    }

    private void SetAdmobFullScreenADz(Boolean value) {
        SharedPreferences appPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor pref_editor = appPref.edit();
        // commit writes synchronously before the handler goes on.
        pref_editor.putBoolean("ADMOB_FULL", value);
        pref_editor.commit();
    }

    /**
     * Example: manufacturer "maker", model "maker one" gives "Maker One". Manufacturer "maker",
     * model "m5" gives "Maker m5", because the model is left as-is in that branch. startsWith is
     * case-sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Upper-cases the first letter after the start or after any whitespace. "ab cd" becomes "Ab
     * Cd". In "9x" the digit does not reset the flag, so the result is "9X". Null or empty input
     * is returned unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    /**
     * Chooses the next screen from the page-1 ad cached for the current language. A usable image
     * URL opens advertiesment_activity with the URLs and credentials. Otherwise main_activity
     * opens. finish() removes this screen from the back stack in both cases.
     */
    public void LoadMainActivity() {
        String ImageUrl = appDAO.GetImageUrl(AppConfig.LANGUAGE_CODE, 1);
        String NaviUrl = appDAO.GetNavUrl(AppConfig.LANGUAGE_CODE, 1);
        Log.e("MAIN IMAGE URL", ImageUrl);
        Log.e("MAIN NAVI URL", NaviUrl);
        if (ImageUrl != null && !ImageUrl.equals("NA") && ImageUrl.length() > 0) {
            Intent intent = new Intent(getBaseContext(), advertiesment_activity.class);
            intent.putExtra("IMAGE_URL", ImageUrl);
            intent.putExtra("NAVI_URL", NaviUrl);
            intent.putExtra("EMAIL", this.email);
            intent.putExtra("HASH", this.hash);
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(getBaseContext(), main_activity.class));
            finish();
        }
    }

    /**
     * Opens the same main_activity as the no-ad branch of LoadMainActivity.
     */
    public void LoadMaintainanceActivity() {
        startActivity(new Intent(getBaseContext(), main_activity.class));
        finish();
    }

    public void LoadUnautorizedActivity(int value) {
        // SIGNOUT true is passed so the login screen knows to sign the user out; this screen then
        // finishes.
        Intent intent = new Intent(getBaseContext(), login_activity.class);
        intent.putExtra("SIGNOUT", true);
        startActivity(intent);
        finish();
    }


    // convert from bitmap to byte array
    public static byte[] getBytes(Bitmap bitmap) {
        // PNG is lossless, so the quality argument of 0 is ignored. A null bitmap, as
        // BitmapFactory returns for undecodable data, gives null bytes.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
            return stream.toByteArray();
        } else
            return null;
    }

    @Override
    public void onClick(View v) {
        // Update opens the store listing by the market scheme. If no app handles that, a web link
        // to the same listing is opened. The dialog stays open, so returning to the app shows it
        // again.
        if (v == layoutbtnUpdate || v == btnUpdate) {
            Uri uri = Uri.parse("market://details?id=com.quavevex.medapps.gcscalculator");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the store screen out of the history once the user leaves it, and
            // the document flags open it as a separate task.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.quavevex.medapps.gcscalculator")));
            }
        } else if (v == layoutbtnLater || v == btnLater) {
            // Order matters: skipUpdate must be set before DownloadContent runs, because getParams
            // and the response handler both read it.
            skipUpdate = true;
            updateDialog.dismiss();

            SetInfo(getResources().getString(R.string.synchronizing));
            DownloadContent();
        }

    }

    /**
     * Counts only a network that is both active and connected; a connecting network counts as
     * none.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Re-queries the current state instead of trusting isConnected, then restarts the whole
        // flow from LoadData.
        if (isNetworkAvailable()) {
            LoadData();
        } else {
            SetInfo(getResources().getString(R.string.check_connection));
        }
    }

    /**
     * Posts one system notification. A non-empty link gets a tap action that opens the link and
     * auto-cancels. Without a link, tapping only dismisses it. The server-supplied id is the
     * notification id, so a repeated id replaces the earlier notification.
     */
    private void showNotification(int id, String title, String body, String link) {

        //add notification support
        NotificationCompat.Builder notificationBuilder=null;
        String notificationChannelId = getString(R.string.default_notification_channel_id);
        if (link != null && link.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setData(Uri.parse(link));
            // FLAG_ONE_SHOT lets the pending intent fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder = new NotificationCompat.Builder(this, notificationChannelId)
                    .setSmallIcon(R.drawable.main_logo)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        } else {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder = new NotificationCompat.Builder(this, notificationChannelId)
                    .setSmallIcon(R.drawable.main_logo)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26 on. Creating one that already exists with the same id
        // does nothing, so it is safe to call on every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel(notificationChannelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(id, notificationBuilder.build());

    }


    /**
     * Stores the ad timeout from the sync response in default preferences for other screens to
     * read.
     */
    private void SetTimeout(int timeout) {
        SharedPreferences appPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor pref_editor = appPref.edit();
        pref_editor.putInt("TIMEOUT", timeout);
        pref_editor.commit();
    }

    /**
     * Returns the last stored data hash, or 0 if none has been saved yet.
     */
    private int GetClientHash() {
        SharedPreferences appPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return appPref.getInt("CLIENT_HASH", 0);
    }

    /**
     * Returns the last stored ad hash, or 0 if none has been saved yet.
     */
    private int GetClientAdzHash() {
        SharedPreferences appPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return appPref.getInt("CLIENT_ADZ_HASH", 0);
    }

    private void SetClientHash(int value) {
        SharedPreferences appPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor pref_editor = appPref.edit();
        pref_editor.putInt("CLIENT_HASH", value);
        pref_editor.commit();
        Log.e("client hash set", String.valueOf(value));
    }

    private void SetClientAdzHash(int value) {
        SharedPreferences appPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor pref_editor = appPref.edit();
        pref_editor.putInt("CLIENT_ADZ_HASH", value);
        pref_editor.commit();
        Log.e("client hash set", String.valueOf(value));
    }

    /**
     * Single exit for a completed sync; it goes on to LoadMainActivity.
     */
    private void OnSuccess() {
        LoadMainActivity();
    }



    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * Downloads ad images off the main thread after a sync has rebuilt the ad table, then saves
     * server_adz_hash so the same ad sync is not repeated.
     */
    private class GetAdz extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Log.e("TAG","Start downloading images from server");
            // Only the current language is fetched, and only page 1.
            String[] lang = {AppConfig.LANGUAGE_CODE};

            try {


                for (int i = 0; i < lang.length; i++) {
                    String image_url = appDAO.GetImageUrl(lang[i], 1);

                    // CLIENT_ADZ_HASH is updated right after this block, for each language, once
                    // its image is stored or when it has no image URL.
                    if (!image_url.equals("NA") && image_url.length() != 0) {
                        try {
                            URL url = new URL(image_url);
                            Log.e("imageurl", image_url);
                            Bitmap bitmap;
                            // try-with-resources closes the connection stream even when decoding
                            // fails.
                            try (InputStream stream = url.openConnection().getInputStream()) {
                                bitmap = BitmapFactory.decodeStream(stream);
                            }
                            appDAO.UpdateADImage(lang[i], 1, getBytes(bitmap));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            // Each catch rethrows to the outer handler, which skips the hash
                            // update, so the ad hash keeps its old value and the ads are synced
                            // again next time.
                            throw e;
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw e;
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw e;
                        }
                    }
                    //----if every thing gone properly---------------------------------------------
                    SetClientAdzHash(server_adz_hash);
                    Log.e("TAG","===>New hash updated to database ");
                }
            }
            catch ( Exception ex)
            {
                // Failures are only logged; the user has already moved on, so nothing is shown on
                // screen.
                Log.e("TAG","===>Exception throws. while downloding images."+ex.getMessage() );
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


        }
    }

}
