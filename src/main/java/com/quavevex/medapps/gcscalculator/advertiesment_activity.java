/*
 * Shows a full-screen ad image for a timed wait, then hands off to main_activity. onCreate picks
 * the image: when the IMAGE_URL extra equals AppConfig.MAIN_AD_IMAGE_URL it uses the bitmap and
 * link held in AppConfig, otherwise a bitmap from AppUtilDAO for the current language with the
 * NAVI_URL extra as link. If that bitmap is null it goes to main_activity at once; with no extras
 * at all nothing is shown and no timer starts. Each shown ad logs an impression by a POST and
 * starts a timer thread. Later a close tap, the timer, or onResume after the link was opened
 * leaves for main_activity, and the flags adClosed and adClicked keep these paths from all firing.
 */
package com.quavevex.medapps.gcscalculator;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavevex.medapps.gcscalculator.app.AppConfig;
import com.quavevex.medapps.gcscalculator.app.AppController;
import com.quavevex.medapps.gcscalculator.app.LocaleHelper;
import com.quavevex.medapps.gcscalculator.database.AppUtilDAO;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class advertiesment_activity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = advertiesment_activity.class.getSimpleName();

    AppUtilDAO appDAO;
    String IMAGE_URL;
    String NAVI_URL;
    String email;
    String hash;
    /**
     * Set by a tap on the backdrop or the close label, just before that tap opens main_activity
     * itself, so the timer thread skips its own start.
     */
    volatile boolean adClosed = false;
    /**
     * Set when the ad link is opened; the timer then stands aside and onResume sends the user on
     * once they come back to this screen.
     */
    volatile boolean adClicked = false;
    TextView txtClose;
    LinearLayout linearLayout;
    /**
     * Link a tap on the image opens; an empty value or "NA" turns the tap into a no-op.
     */
    String navurl = "";
    ImageView imgmain;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, AppConfig.LANGUAGE_CODE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertiesment_layout);
        getSupportActionBar().hide();
        imgmain = (ImageView) findViewById(R.id.imageview_main);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        txtClose = (TextView) findViewById(R.id.txtClose);
        appDAO = new AppUtilDAO(this);
        imgmain.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        txtClose.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        // Built here but started only on the branches that show an image.
        Thread timer = new Thread() {
            public void run() {
                try {
                    // Waits the stored TIMEOUT in milliseconds, 5000 when unset. The flags are
                    // read only after the sleep, so a close or click during the wait suppresses
                    // this navigation.
                    sleep(GetTimeout());
                    // adClosed and adClicked are written on the UI thread and read here on the
                    // timer thread, so both are volatile; a screen left by back is finishing.
                    if (adClosed == false) {
                        if (adClicked == false && !isFinishing()) {
                            Intent i = new Intent(getBaseContext(), main_activity.class);
                            startActivity(i);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        if (extras != null) {
            IMAGE_URL = extras.getString("IMAGE_URL");
            NAVI_URL = extras.getString("NAVI_URL");
            email = extras.getString("EMAIL");
            hash = extras.getString("HASH");
            if (IMAGE_URL.equals(AppConfig.MAIN_AD_IMAGE_URL)) {
                // getBytes returns null only for a null bitmap, so this is a null check that also
                // compresses the whole image once.
                if (getBytes(AppConfig.MAIN_AD_IMAGE) != null) {
                    imgmain.setImageBitmap(AppConfig.MAIN_AD_IMAGE);
                    navurl = AppConfig.MAIN_AD_NAV_URL;
                    LogAdvertisement("I", IMAGE_URL, navurl);
                    timer.start();
                } else {
                    Intent i = new Intent(getBaseContext(), main_activity.class);
                    startActivity(i);
                    finish();
                }
            } else {

                // Any other IMAGE_URL uses the bitmap stored for the current language code.
                Bitmap bitmap = appDAO.GetBitmap(AppConfig.LANGUAGE_CODE, 1);
                if (getBytes(bitmap) != null) {
                    imgmain.setImageBitmap(bitmap);
                    navurl = NAVI_URL;
                    LogAdvertisement("I", IMAGE_URL, navurl);
                    timer.start();
                } else {
                    Intent i = new Intent(getBaseContext(), main_activity.class);
                    startActivity(i);
                    finish();

                }
            }
        }
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality argument 0 has no effect; a
     * null bitmap gives null instead of an empty array.
     */
    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] byteArray = null;
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
            byteArray = stream.toByteArray();
        }
        return byteArray;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, when adClicked is still false; it only acts
        // after the ad link took the user away and they returned.
        if (adClicked) {
            LoadMainActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private int GetTimeout() {
        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sharedpreferences.getInt("TIMEOUT", 5000);
    }

    @Override
    public void onClick(View v) {
        if (v == imgmain) {
            String strnav = navurl;
            // A link of "NA" or "" ignores the tap, e.g. navurl "NA" logs no click and leaves the
            // timer running.
            if (!strnav.equals("NA") && strnav.length() > 0) {
                // Set before startActivity so a timer waking during the launch does not also start
                // main_activity.
                adClicked = true;
                try {
                    LogAdvertisement("C", IMAGE_URL, navurl);
                    // If no app can handle the URL, adClicked is cleared again, so the timer still
                    // leaves the ad.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(navurl));
                    startActivity(i);

                } catch (ActivityNotFoundException anf) {
                    adClicked = false;
                }
            }
        } else if (v == linearLayout || v == txtClose) {
            // Marked before navigating so the still-sleeping timer does not open a second
            // main_activity.
            adClosed = true;
            LoadMainActivity();
        }

    }

    private void LoadMainActivity() {
        Intent i = new Intent(getBaseContext(), main_activity.class);
        startActivity(i);
        finish();
    }

    /**
     * Posts an ad event and ignores both reply and error. Action "I" sends
     * ADVERTISEMENT_IMPRESSION, any other value ADVERTISEMENT_CLICK, with email and hash taken
     * from the launch extras.
     */
    private void LogAdvertisement(final String Action, final String imageURL, final String navURL) {
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_GET_INFO,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("hash", hash);
                if (Action.equals("I")) {
                    params.put("tag", "ADVERTISEMENT_IMPRESSION");
                } else {
                    params.put("tag", "ADVERTISEMENT_CLICK");
                }
                params.put("ad_unit", "1");
                // A null or empty URL is sent as "NA", e.g. navURL "" is posted as navURL=NA.
                if (imageURL != null && imageURL.length() > 0) {
                    params.put("imageURL", imageURL);
                } else {
                    params.put("imageURL", "NA");
                }
                if (navURL != null && navURL.length() > 0) {
                    params.put("navURL", navURL);
                } else {
                    params.put("navURL", "NA");
                }
                return params;
            }


        };
        // Each attempt waits up to 8000 ms, with Volley's default retry count and backoff.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                8000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "advertisement");
    }

}
