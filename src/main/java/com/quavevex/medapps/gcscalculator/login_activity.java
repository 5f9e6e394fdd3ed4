/*
 * Runs the sign-in screen: the user picks a UI language, signs in with a Google account, and then
 * goes to secured_activity. A user already registered locally goes there directly; a new user is
 * first registered with the server. onCreate decides whether a cached Google session must be
 * dropped (signout). onStart checks for an existing account and onActivityResult handles
 * interactive sign-in, and both hand the account to onLoggedIn. onLoggedIn compares emails against
 * RegistrationUtilDAO, and for new users fetches an instance token and calls DoRegister, whose
 * Volley POST stores the returned hash.
 */
package com.quavevex.medapps.gcscalculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.quavevex.medapps.gcscalculator.app.AppConfig;
import com.quavevex.medapps.gcscalculator.app.AppController;
import com.quavevex.medapps.gcscalculator.app.LocaleHelper;
import com.quavevex.medapps.gcscalculator.database.RegistrationUtilDAO;
import com.quavevex.medapps.gcscalculator.objects.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class login_activity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = "AndroidClarified";
    private GoogleSignInClient googleSignInClient;
    private SignInButton googleSignInButton;
    LinearLayout l_SignIn;
    RelativeLayout layoutbtnSignIn;
    Button btnSignIn;
    RegistrationUtilDAO regDAO;
    /**
     * When true, onStart signs out of Google before looking for an existing account; taken from
     * the SIGNOUT extra, and forced to true when no registration is stored.
     */
    Boolean signout;
    /**
     * Filled by the GetFirebaseId callback once the instance id resolves, and null until then or
     * if that lookup fails; DoRegister posts its own parameter of the same name, not this field.
     */
    String firebase_token;

    LinearLayout layout_zh,layout_en,layout_de,layout_pt,layout_ru,layout_es;
    ImageView img_zh,img_en,img_de,img_pt,img_ru,img_es;
    TextView txt_zh,txt_en,txt_de,txt_pt,txt_ru,txt_es;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale comes from the static AppConfig.LANGUAGE_CODE and is applied only when the
        // context is attached, so a later SetLanguage call changes the field but not this
        // activity's existing context.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, AppConfig.LANGUAGE_CODE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        getSupportActionBar().hide();
        // The token arrives asynchronously; registration in onLoggedIn waits for it.
        GetFirebaseId();
        regDAO= new RegistrationUtilDAO(login_activity.this);
        Bundle extras = getIntent().getExtras();
        signout=false;
        // Any extras at all clear the stored registration, not only SIGNOUT; a missing SIGNOUT key
        // reads as false.
        if (extras != null) {
            signout = extras.getBoolean("SIGNOUT");
            regDAO.ClearRegistration();
        }
        // With nothing registered, onStart must drop any cached Google session so the user chooses
        // an account again.
        if (!regDAO.isRegistered()){
            signout=true;
        }

        l_SignIn=(LinearLayout) findViewById(R.id.l_SignIn);
        layoutbtnSignIn=(RelativeLayout) findViewById(R.id.layoutbtnSignIn);
        btnSignIn=(Button) findViewById(R.id.btnSignIn);
        googleSignInButton = (SignInButton) findViewById(R.id.sign_in_button);
        googleSignInButton.setSize(SignInButton.SIZE_WIDE);
        // Email is requested because onLoggedIn matches and registers users by the account email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        // All three sign-in views share this activity as listener, and onClick tells them apart by
        // object identity.
        layoutbtnSignIn.setOnClickListener(this);
        btnSignIn.setOnClickListener(this);
        googleSignInButton.setOnClickListener(this);

        layout_zh=(LinearLayout) findViewById(R.id.layout_zh);
        layout_en=(LinearLayout) findViewById(R.id.layout_en);
        layout_de=(LinearLayout) findViewById(R.id.layout_de);
        layout_pt=(LinearLayout) findViewById(R.id.layout_pt);
        layout_ru=(LinearLayout) findViewById(R.id.layout_ru);
        layout_es=(LinearLayout) findViewById(R.id.layout_es);
        img_zh=(ImageView) findViewById(R.id.img_zh);
        img_en=(ImageView) findViewById(R.id.img_en);
        img_de=(ImageView) findViewById(R.id.img_de);
        img_pt=(ImageView) findViewById(R.id.img_pt);
        img_ru=(ImageView) findViewById(R.id.img_ru);
        img_es=(ImageView) findViewById(R.id.img_es);
        txt_zh=(TextView) findViewById(R.id.txt_zh);
        txt_en=(TextView) findViewById(R.id.txt_en);
        txt_de=(TextView) findViewById(R.id.txt_de);
        txt_pt=(TextView) findViewById(R.id.txt_pt);
        txt_ru=(TextView) findViewById(R.id.txt_ru);
        txt_es=(TextView) findViewById(R.id.txt_es);

        layout_zh.setOnClickListener(this);
        layout_en.setOnClickListener(this);
        layout_de.setOnClickListener(this);
        layout_pt.setOnClickListener(this);
        layout_ru.setOnClickListener(this);
        layout_es.setOnClickListener(this);

        img_zh.setOnClickListener(this);
        img_en.setOnClickListener(this);
        img_de.setOnClickListener(this);
        img_pt.setOnClickListener(this);
        img_ru.setOnClickListener(this);
        img_es.setOnClickListener(this);

        txt_zh.setOnClickListener(this);
        txt_en.setOnClickListener(this);
        txt_de.setOnClickListener(this);
        txt_pt.setOnClickListener(this);
        txt_ru.setOnClickListener(this);
        txt_es.setOnClickListener(this);

        // Must come after every language view is bound, since it recolours all of them; highlights
        // the language currently held in AppConfig.
        SetLanguage(AppConfig.LANGUAGE_CODE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result with request code 101, the code onClick passes, is handled; a
        // cancelled sign-in returns without any message.
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (resultCode==RESULT_OK && requestCode == 101) {
            // The Task returned from this call is always completed, no need to attach a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed; its message is shown and the
                // user stays on this screen.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onLoggedIn(account);
            } catch (ApiException e) {
                Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
                ShowToast(e.getMessage(),R.drawable.error_black);
            }
        }
    }

    /**
     * Three outcomes. If the stored email equals the account email, the secured screen opens with
     * the stored hash. If a different email is registered, the Google account is signed out and
     * the toast names the stored email. If nothing is registered, a fresh token is fetched and the
     * user is registered.
     */
    private void onLoggedIn(final GoogleSignInAccount googleSignInAccount) {
        if (regDAO.isRegistered()){
            // String.equals is exact and case-sensitive, so emails that differ only in letter case
            // take the sign-out branch.
            if (regDAO.GetEmail().equals(googleSignInAccount.getEmail())){
                //Load activity
                LoadSecuredActivity();
            }else{
                googleSignInClient.signOut();
                ShowToast(getResources()
                        .getString(R.string.differenct_login,regDAO.GetEmail()),R.drawable.profile_black);
            }
        }else{
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            // A failed token lookup shows a generic error and skips registration
                            // entirely.
                            if(!task.isSuccessful()){
                                ShowToast(getResources().getString(R.string.error_occured),R.drawable.error_black);
                                return;
                            }
                            DoRegister(googleSignInAccount.getEmail(),googleSignInAccount.getGivenName(),
                                    googleSignInAccount.getFamilyName(),task.getResult().getToken());
                        }
                    });
        }
    }

    /**
     * Stores the instance token in firebase_token when the lookup succeeds; a failure is dropped
     * silently and the field keeps its previous value.
     */
    private void GetFirebaseId() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if(!task.isSuccessful()){
                            return;
                        }
                        firebase_token=task.getResult().getToken();
                    }
                });
    }

    /**
     * Posts the user's names, email, device and token as form parameters. A JSON reply with
     * success true must carry a hash; the user is then saved locally and secured_activity opens
     * with CONNECT true. With success false the server's info text is shown, and unparseable JSON
     * or a missing key shows the exception message.
     */
    private void DoRegister(final String email, final String firstname, final String lastname, final String firebase_token) {
        StringRequest strReq = new StringRequest(Request.Method.POST,AppConfig.URL_REGISTRATION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj =new JSONObject(response);
                    if (obj.getBoolean("success")){
                        String hash=obj.getString("hash");
                        User usr = new User(email,firstname,lastname,hash);
                        regDAO.Register(usr);
                        // Launch security activity
                        Intent i = new Intent(getApplicationContext(), secured_activity.class);
                        i.putExtra("EMAIL",email);
                        i.putExtra("HASH",hash);
                        i.putExtra("CONNECT", Boolean.TRUE);
                        startActivity(i);
                        // finish removes the login screen from the back stack, so Back from the
                        // secured screen does not return here.
                        finish();
                    }else{
                        ShowToast(obj.getString("info"),R.drawable.error_black);
                    }
                } catch (JSONException e) {
                    ShowToast(e.getMessage(),R.drawable.error_black);
                }
            }
        }, new Response.ErrorListener() {
            // Network and HTTP errors are shown, and the user stays on the login screen to retry.
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowToast(getResources().getString(R.string.error_occured),R.drawable.error_black);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
// Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("tag", "register");
                params.put("device", getDeviceName());
                params.put("version",Build.VERSION.RELEASE);
                params.put("firstname",firstname);
                params.put("lastname",lastname);
                params.put("email",email);
                params.put("firebase_token",firebase_token);
                return params;
            }
        };
        // Sets an 8000 ms initial timeout and keeps Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(8000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
// Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq,"registration");
    }

    /**
     * Used for an already registered user: passes the stored email and hash, with CONNECT false
     * where DoRegister passes true.
     */
    public void LoadSecuredActivity(){
        Intent intent = new Intent(getBaseContext(),secured_activity.class);
        intent.putExtra("EMAIL",regDAO.GetEmail());
        intent.putExtra("HASH",regDAO.GetHash());
        intent.putExtra("CONNECT",Boolean.FALSE);
        startActivity(intent);
        finish();
    }

    /**
     * Example: manufacturer "maker" with model "X100" gives "Maker X100". When the model already
     * starts with the manufacturer (case-sensitive), only the model is used, capitalized, so
     * "maker X100" yields "Maker X100" without a repeated brand.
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

    // Upper-cases the first letter of every whitespace-separated word
    private static String capitalize(String s) {
        // Null or empty input is returned as is.
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        StringBuilder phrase = new StringBuilder();
        boolean capitalizeNext = true;
        // A non-letter does not use up the pending capital, so "2nd gen" becomes "2Nd Gen": the
        // first letter after the start or after whitespace is upper-cased.
        for (char c : chars) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                phrase.append(c);
            }
        }
        return phrase.toString();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        if (signout==true){
            googleSignInClient.signOut();
        }
        // onStart also runs whenever the screen returns to the foreground, so a signed-in account
        // reaches onLoggedIn each time.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account==null) {
            // Not logged in
            Log.d(TAG, "Not logged in");
        }else{
            onLoggedIn(account);
        }
    }

    /**
     * Builds a toast from custom_toast_view with the given text and icon; the view is inflated
     * without a parent because it is handed to the Toast, not placed in a layout.
     */
    private void ShowToast(String strtext, int resource) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast_view,null);
        Toast toast = new Toast(getBaseContext());
        TextView txtText = (TextView) layout.findViewById(R.id.txtToastText);
        ImageView imgResource=(ImageView)layout.findViewById(R.id.imgToastImage);
        imgResource.setImageResource(resource);
        txtText.setText(strtext);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onClick(View v) {
        // The sign-in intent starts only when a network is connected, otherwise a no-connection
        // toast appears. Each language has three tappable views (container, flag, label), and all
        // three map to the same code.
        if ((v == googleSignInButton) || (v == layoutbtnSignIn) || (v == btnSignIn)) {
            if (!isNetworkAvailable()){
                ShowToast(getResources().getString(R.string.no_connection),R.drawable.error_black);
            }else {
                Intent signInIntent = googleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, 101);
            }
        } else if ((v==layout_ru) || (v == img_ru) || (v == txt_ru)){
            SetLanguage("ru");
        }else if ((v==layout_en) || (v == img_en) || (v == txt_en)){
            SetLanguage("en");
        }else if ((v==layout_de) || (v == img_de) || (v == txt_de)){
            SetLanguage("de");
        }else if ((v==layout_pt) || (v == img_pt) || (v == txt_pt)){
            SetLanguage("pt");
        }else if ((v==layout_zh) || (v == img_zh) || (v == txt_zh)){
            SetLanguage("zh");
        }else if ((v==layout_es) || (v == img_es) || (v == txt_es)){
            SetLanguage("es");
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network or it is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Persists the code, then sets the static code that attachBaseContext reads. All six buttons
     * are reset to the accent background and white text before the chosen one is highlighted, so
     * only one stays marked. A code outside the six cases leaves all of them plain.
     */
    private void SetLanguage(String strLang){

        SetDefaultLanguage(strLang);

        AppConfig.LANGUAGE_CODE=strLang;

        layout_ru.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        layout_en.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        layout_de.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        layout_pt.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        layout_zh.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        layout_es.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));

        txt_ru.setTextColor(Color.argb(255,255,255,255));
        txt_en.setTextColor(Color.argb(255,255,255,255));
        txt_de.setTextColor(Color.argb(255,255,255,255));
        txt_pt.setTextColor(Color.argb(255,255,255,255));
        txt_zh.setTextColor(Color.argb(255,255,255,255));
        txt_es.setTextColor(Color.argb(255,255,255,255));

        switch (strLang){
            case "ru":
                layout_ru.setBackgroundResource(R.drawable.roundedbutton_white);
                txt_ru.setTextColor(Color.argb(255,21,129,249));
                break;
            case "en":
                layout_en.setBackgroundResource(R.drawable.roundedbutton_white);
                txt_en.setTextColor(Color.argb(255,21,129,249));
                break;
            case "de":
                layout_de.setBackgroundResource(R.drawable.roundedbutton_white);
                txt_de.setTextColor(Color.argb(255,21,129,249));
                break;
            case "pt":
                layout_pt.setBackgroundResource(R.drawable.roundedbutton_white);
                txt_pt.setTextColor(Color.argb(255,21,129,249));
                break;
            case "zh":
                layout_zh.setBackgroundResource(R.drawable.roundedbutton_white);
                txt_zh.setTextColor(Color.argb(255,21,129,249));
                break;
            case "es":
                layout_es.setBackgroundResource(R.drawable.roundedbutton_white);
                txt_es.setTextColor(Color.argb(255,21,129,249));
                break;
        }
    }

    private void SetDefaultLanguage(String strDefaultLang){
        Context context=getApplicationContext();
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor =  mPrefs.edit();
        editor.putString("LANG_CODE", strDefaultLang);
        // commit writes synchronously, so LANG_CODE is stored before SetLanguage continues.
        editor.commit();
    }
}
