/*
 * Startup screen: after a two-second delay it checks for a network, then posts to the service to
 * ask whether the server is up, and opens the maintenance screen or the login screen. Being
 * offline, a network error or an unreadable reply all lead to login. While resumed, the activity
 * is the connectivity listener: a lost network shows a blocking dialog, and a restored one
 * dismisses it and runs LoadData again. Opening login also increments two access counters kept in
 * default preferences.
 */
package com.quavevex.medapps.gcscalculator;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavevex.medapps.gcscalculator.app.AppConfig;
import com.quavevex.medapps.gcscalculator.app.AppController;
import com.quavevex.medapps.gcscalculator.app.LocaleHelper;
import com.quavevex.medapps.gcscalculator.receivers.ConnectivityReceiver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class splash_activity extends AppCompatActivity implements
                                ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Only the most recent dialog is kept; an earlier one is dismissed before a new one is built.
     */
    Dialog noConnection;
    Thread background;
    private static final String TAG = splash_activity.class.getSimpleName();
    private int nooflogs;
    private int ratelogins;

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so this screen uses whatever LANGUAGE_CODE held
        // at that point; the saved code loaded in onCreate applies to activities started
        // afterwards.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, AppConfig.LANGUAGE_CODE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AppConfig.LANGUAGE_CODE = GetDefaultLanguage();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        getSupportActionBar().hide();

        // create a thread
        background = new Thread() {
            public void run() {
                try {
                    // Thread will sleep for 2 seconds
                    sleep(2 * 1000);

                    // LoadData is posted back to the main thread instead of running on the
                    // sleeping background thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadData();
                        }
                    });
                } catch (Exception e) {
                    Log.e("ERROR", e.getMessage());
                }
            }
        };

        // start thread
        background.start();
    }

    private void LoadData() {

        // With no network the app goes straight to login rather than showing the no-connection
        // dialog.
        if (isNetworkAvailable()) {
            //checks whether the server is available or not
            CheckServerAvailable();
        } else {
            LoadLoginActivity();
        }

    }

    // checks the connection availability
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // unavailable.
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }


    public void showNoConnectionDialog() {

        if (noConnection != null) {
            noConnection.dismiss();
        }
        noConnection = new Dialog(this, R.style.FullHeightDialog);
        noConnection.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be dismissed by back or by an outside tap; only its buttons or a
        // restored connection close it.
        noConnection.setCancelable(false);
        noConnection.setCanceledOnTouchOutside(false);
        noConnection.setContentView(R.layout.dialog_no_internet);


        Button btnCancel = (Button) noConnection.findViewById(R.id.btnCancel);
        Button btnOK = (Button) noConnection.findViewById(R.id.btnOK);
        RelativeLayout layoutBtnCancel = (RelativeLayout) noConnection.findViewById(R.id.layoutbtnCancel);
        RelativeLayout layoutBtnOK = (RelativeLayout) noConnection.findViewById(R.id.layoutbtnOK);

        //cancel closes the dialog and the app, OK shows the network settings
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noConnection.dismiss();
                finish();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDataIntent();
            }
        });

        // The layouts around each button repeat the button's action, so taps on the larger
        // surrounding area behave the same way.
        layoutBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noConnection.dismiss();
                finish();
            }
        });
        layoutBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDataIntent();
            }
        });


        // Showing a dialog on a finishing activity can fail because its window is going away, so
        // the dialog is skipped then.
        if (!isFinishing()) {
            noConnection.show();
        }


    }

    public void ShowDataIntent() {
        //starts the network connection settings
        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }


    private void CheckServerAvailable() {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_SERVICE_AVAILABLE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, "Response: " + response.toString());

                try {

                    //converting response to json object
                    JSONObject jObj = new JSONObject(response);
                    // A reply of {"success":false} opens maintenance; if the key is missing or not
                    // a boolean, getBoolean throws and the catch below opens login.
                    boolean available = jObj.getBoolean("success");

                    if (available) {
                        LoadLoginActivity();
                    } else {
                        //server is not ready
                        LoadMaintainanceActivity();
                    }

                } catch (JSONException e) {
                    LoadLoginActivity();
                } catch (Exception e) {
                    LoadLoginActivity();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadLoginActivity();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the service url
                Map<String, String> params = new HashMap<String, String>();
                // The request body carries a single form field, tag=SERVER_UP.
                params.put("tag", "SERVER_UP");
                return params;
            }

        };

        // Each attempt waits 8000 ms, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(8000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "CheckServiceAvailable");

    }

    public void LoadMaintainanceActivity() {
        // Whichever of maintenance or login is reached first finishes this screen, and the guard
        // stops the other from also starting.
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(getBaseContext(), maintainance_activity.class));
        finish();
    }

    /**
     * Every path that reaches login counts one app access first, including offline and
     * server-error paths; once this screen is finishing, later calls do nothing.
     */
    public void LoadLoginActivity() {
        if (isFinishing()) {
            return;
        }
        LogAppAccess();
        startActivity(new Intent(getBaseContext(), login_activity.class));
        finish();
    }

    private String GetDefaultLanguage() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Falls back to "en" when no language has been saved.
        return prefs.getString("LANG_CODE", "en"); //default language with english set
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        // Network state is checked again here rather than relying on the isConnected argument.
        if (isNetworkAvailable()) {
            if (noConnection != null) {
                noConnection.dismiss();
            }
            // LoadData may run again here after the delayed call already did; only the first
            // answer opens the next screen, since that finishes this one.
            LoadData();

        } else {
            showNoConnectionDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is a static field, set only while this screen is resumed so connectivity
        // changes reach only the visible splash.
        ConnectivityReceiver.connectivityReceiverListener = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectivityReceiver.connectivityReceiverListener = null;
    }

    private void LogAppAccess(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        // Both counters start from 0 when absent; a stored 4 becomes 5.
        nooflogs = prefs.getInt("NO_OF_LOGS", 0);
        nooflogs = nooflogs + 1;
        ratelogins = prefs.getInt("RATE_LOGINS", 0);
        ratelogins = ratelogins + 1;
        editor.putInt("NO_OF_LOGS", nooflogs);
        editor.putInt("RATE_LOGINS", ratelogins);
        // commit writes synchronously on the calling thread before login starts.
        editor.commit(); // commit changes

    }
}
