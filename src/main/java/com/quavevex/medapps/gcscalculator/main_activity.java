/*
 * Hosts a navigation drawer that swaps one fragment at a time into a single container, plus a
 * language picker dialog, a rating dialog, and banner and interstitial ads. The static
 * navItemIndex and CURRENT_TAG are the shared navigation state: menu handlers, fragment callbacks
 * and the rating flow set them, then LoadHomeFragment reads them to check the drawer item, set the
 * toolbar title and choose the fragment through GetHomeFragment. A language choice is written to
 * default SharedPreferences and to AppConfig.LANGUAGE_CODE, and attachBaseContext applies it when
 * the activity is recreated. Rating state and ad event counts are also kept as integers in default
 * SharedPreferences.
 */
package com.quavevex.medapps.gcscalculator;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.hsalf.smilerating.SmileRating;
import com.quavevex.medapps.gcscalculator.app.AppConfig;
import com.quavevex.medapps.gcscalculator.app.LocaleHelper;
import com.quavevex.medapps.gcscalculator.database.AppUtilDAO;

/**
 * Acts as the click listener for the toolbar language controls and for every view in the language
 * dialog. It also implements the fragment listener interface, so hosted fragments can send the
 * user home or request an interstitial load.
 */
public class main_activity extends AppCompatActivity implements View.OnClickListener, OnFragmentInteractionListner,NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = main_activity.class.getSimpleName();
    static final int RC_REQUEST = 10001;

    /**
     * Index into the drawer menu items, into nav_Titles and into the switch in GetHomeFragment, so
     * all three must keep the same order. Because it is static it outlives an instance, but
     * onCreate resets it to 0, so each new instance opens on home.
     */
    public static int navItemIndex = 0;
    /**
     * Serves two purposes: LoadHomeFragment looks up an existing fragment by this tag, and the
     * posted transaction tags the new fragment with it.
     */
    public static  String CURRENT_TAG = "home";
    private Handler mHandler;
    Toolbar toolbar;
    private InterstitialAd mInterstitialAd;
    AdRequest adRequest1;
    private AdView mAdView;
    DrawerLayout drawer;
    private int menuIndex =1;
    private AppUtilDAO dao;

    private final static String TAG_HOME  = "home";
    private final static String TAG_FEEDBACK = "feedback";
    private final static String TAG_PATIENTS = "patients";
    private final static String TAG_SHARE = "share";
    private final static String TAG_RATE = "rate";
    private final static String TAG_MOREAPPS = "moreapps";
    private final static String TAG_WEBSITE = "website";
    private final static String TAG_BLOG= "blog";
    NavigationView navigationView;
    DrawerLayout coordinatorLayout;
    TextView txtTitle;
    /**
     * Loaded from resources in onCreate after attachBaseContext has set the locale, so titles come
     * in the chosen language. It is indexed by navItemIndex, which can reach 7, so the array needs
     * at least eight entries.
     */
    private String[] nav_Titles;
    ImageView imgLangCode;
    ImageView imgdown;
    TextView txtLangCode;


    RelativeLayout layoutbtnChange;


    //===========CHANGE LANGUAGE DIALOG VIEW

    Dialog dlgChangeLanguage;
    /**
     * All dialog view fields are null until ShowChangeLanguageDialog binds them. SetLanguage
     * dereferences them, so it can only run while a language dialog has been built.
     */
    Button btnChange;
    LinearLayout layout_zh;
    LinearLayout layout_en;
    LinearLayout layout_de;
    LinearLayout layout_pt ;
    LinearLayout layout_ru ;
    LinearLayout layout_es ;
    ImageView img_zh ;
    ImageView img_en ;
    ImageView img_de ;
    ImageView img_pt ;
    ImageView img_ru ;
    ImageView img_es ;
    TextView txt_zh;
    TextView txt_en;
    TextView txt_de;
    TextView txt_pt ;
    TextView txt_ru ;
    TextView txt_es ;

    //===========RATE DIALOG VIEW
    Dialog rateDialog;
    /**
     * Cached copy of the RATED preference, refreshed by each call to GetRated.
     */
    private  int rated;
    SmileRating smileRating;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate. Wrapping the base context with the stored language code means
        // every resource lookup, including nav_Titles, uses that locale; recreate() passes through
        // here again after a language change.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, AppConfig.LANGUAGE_CODE));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);


        dao = new AppUtilDAO(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        setSupportActionBar(toolbar);
        imgLangCode = (ImageView)findViewById(R.id.imgLangCode);
        imgdown = (ImageView)findViewById(R.id.imgdown);
        txtLangCode = (TextView)findViewById(R.id.txtLangCode);
        imgLangCode.setOnClickListener(this);
        txtLangCode.setOnClickListener(this);
        imgdown.setOnClickListener(this);


        // coordinatorLayout and drawer are bound to the same drawer_layout view.
        coordinatorLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mHandler = new Handler();
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's hamburger icon to the drawer; syncState sets the icon to
        // match the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        nav_Titles = getResources().getStringArray(R.array.nav_item_activity_titles);
        // navigation view
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // setUpNavigationView replaces this listener with an anonymous one, so after onCreate the
        // class's own onNavigationItemSelected is not the handler that runs.
        navigationView.setNavigationItemSelectedListener(this);

        mHandler = new Handler();
        // The automatic rating prompt needs both conditions: the stored login count is strictly
        // above AUTO_RATE_LOGINS, and RATED is not set. For example, with a threshold of 5 a count
        // of 5 shows nothing and a count of 6 shows the dialog. In this class the count is only
        // read here and reset to 0 by "Later".
        if(GetRateLogins() > AppConfig.AUTO_RATE_LOGINS) {
            if(!GetRated()) {

                ShowRatingDialog();
            }
        }

        setUpNavigationView();


        // Forces home on every creation, including the recreate that follows a language change.
        navItemIndex =0;
        CURRENT_TAG =TAG_HOME;
        LoadHomeFragment();

        // The home fragment is attached only by the runnable posted in LoadHomeFragment, which
        // runs after onCreate returns, so mInterstitialAd already exists by the time a fragment
        // can call onLoading.
        HandleAdMob();

    }

    /**
     * Returns 0 when the key has never been written.
     */
    private int GetRateLogins() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return prefs.getInt("RATE_LOGINS",0);
    }
    /**
     * True only when RATED is above 0; SetRated is the only writer shown and it stores 1.
     */
    private boolean GetRated() {
        SharedPreferences rate = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        rated=rate.getInt("RATED",0);
        if(rated >0)
        {
            return  true;
        }else{

            return  false;
        }
    }

    @Override
    public void onClick(View v) {


        // Dispatch compares view identity. Language-dialog fields that are still null never match
        // a real view, so toolbar clicks work before the dialog has been opened.
        if (v == imgLangCode || v == txtLangCode || v == imgdown) {
            ShowChangeLanguageDialog();
        }else if (v == layout_ru || v == img_ru || v == txt_ru) {
            SetLanguage("ru");
        }else if (v == layout_en || v == img_en || v == txt_en) {
            SetLanguage("en");
        }else if (v == layout_de || v == img_de || v == txt_de) {
            SetLanguage("de");
        }else if (v == layout_pt || v == img_pt || v == txt_pt) {
            SetLanguage("pt");
        }else if (v == layout_zh || v == img_zh || v == txt_zh) {
            SetLanguage("zh");
        }else if (v == layout_es || v == img_es || v == txt_es) {
            SetLanguage("es");
        }else if (v == btnChange || v == layoutbtnChange) {
            dlgChangeLanguage.dismiss();
            // recreate() rebuilds the activity so that attachBaseContext wraps the context with
            // the new language and all views and titles reload in it.
            LocaleHelper.setLocale(this, AppConfig.LANGUAGE_CODE);

            recreate();


        }
    }
    private void selectNavMenu() {
        // getItem is positional, so the order of items in the menu resource has to match the index
        // values set in the navigation switch.
        navigationView.getMenu().getItem(navItemIndex).setChecked(true);
    }

    private void setToolbarTitle(){


        txtTitle.setText(nav_Titles[navItemIndex]);
    }

    /**
     * Syncs the checked item and the title first. It then either keeps the fragment already shown
     * under CURRENT_TAG or posts a replacement. Example: with home showing, choosing Share sets
     * index 3 and tag home; the lookup finds the home fragment, so item 3 is checked, the title
     * becomes nav_Titles[3], the drawer closes and the method returns without a transaction.
     */
    private void LoadHomeFragment() {


        selectNavMenu();
        setToolbarTitle();
        // Skipping the transaction here stops a fragment from being rebuilt, with its state lost,
        // when the user picks the section already on screen.
        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            //Closing drawer on item click
            drawer.closeDrawers();
            return;
        }



        // Posting delays the fragment swap until the current event has been handled, so the
        // drawer's close animation starts first.
        Runnable mPendingRunnable = new Runnable() {
            @Override
            public void run() {
                // update the main content by replacing fragments
                Fragment fragment = GetHomeFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                fragmentTransaction.replace(R.id.frame, fragment,CURRENT_TAG);
                // Unlike commit(), this does not throw when the activity state has already been
                // saved; the transaction then goes ahead and may be lost if the activity is
                // restored.
                fragmentTransaction.commitAllowingStateLoss();
            }
        };


        mHandler.post(mPendingRunnable);

        //Closing drawer on item click
        drawer.closeDrawers();

        // Asks the framework to rebuild the options menu for the new section.
        invalidateOptionsMenu();
    }
    /**
     * Installs the drawer's real item handler and a second toggle, which replaces the toggle set
     * in onCreate as the drawer listener.
     */
    private void setUpNavigationView() {
        //Setting Navigation View Item Selected Listener to handle the item click of the navigation menu
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                //Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {


                    // Each case sets the index that selects the menu item, the title and the
                    // fragment, plus the tag used for the lookup and the transaction.
                    case R.id.nav_home:

                        navItemIndex= 0;
                        CURRENT_TAG = TAG_HOME;
                        break;
                    case R.id.nav_saved_patients:
                        navItemIndex= 1;
                        CURRENT_TAG = TAG_PATIENTS;
                        break;
                    case R.id.nav_feedback:
                        navItemIndex= 2;
                        CURRENT_TAG = TAG_FEEDBACK;
                        break;
                    // For the share, rate, more apps, website and blog actions, CURRENT_TAG ends
                    // as TAG_HOME. LoadHomeFragment therefore keeps or loads main_fragment under
                    // the home tag, while the action opens a chooser, dialog or browser on top.
                    case R.id.nav_share:
                        navItemIndex= 3;
                        CURRENT_TAG = TAG_SHARE;
                        CURRENT_TAG = TAG_HOME;
                        AppShare();
                        break;
                    case R.id.nav_rate:
                        navItemIndex= 4;
                        CURRENT_TAG = TAG_RATE;
                        CURRENT_TAG = TAG_HOME;
                        ShowRatingDialog();
                        break;
                    case R.id.nav_moreapps:
                        navItemIndex= 5;
                        CURRENT_TAG = TAG_MOREAPPS;
                        CURRENT_TAG = TAG_HOME;
                        MoreApps();
                        break;
                    case R.id.nav_website:
                        navItemIndex= 6;
                        CURRENT_TAG = TAG_WEBSITE;
                        CURRENT_TAG = TAG_HOME;

                        VisitWebsite();
                        break;
                    case R.id.nav_blog:
                        navItemIndex= 7;
                        CURRENT_TAG = TAG_BLOG;
                        CURRENT_TAG = TAG_HOME;

                        VisitBlog();
                        break;
                    // An unknown item id sets index 0 but leaves CURRENT_TAG at its previous
                    // value.
                    default:
                        navItemIndex = 0;


                }
                // Whatever branch runs, the following line leaves the item checked.
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                menuItem.setChecked(true);

                // Runs for every item, so the external actions also update the checked item and
                // the title.
                LoadHomeFragment();

                return true;
            }
        });

        // The overrides only call through to super, so the drawer behaves as it would with a plain
        // toggle.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawer.setDrawerListener(actionBarDrawerToggle);

        actionBarDrawerToggle.syncState();
    }

    /**
     * Builds a new fragment on each call. Indices 0, 1 and 2 give the home, patients and feedback
     * fragments. Indices 3 to 6, and any other value such as 7 for the blog item, give
     * main_fragment.
     */
    private Fragment GetHomeFragment() {
        switch (navItemIndex) {
            case 0:
                // home
                main_fragment homeFragment = main_fragment.newInstance();
                return homeFragment;
            case 1:

                patient_fragment patientsFragment = patient_fragment.newInstance();

                return patientsFragment;



            case 2:
                // feedback
                feedback_fragment feedbackFragment = feedback_fragment.newInstance();
                return feedbackFragment;


            case 3:
                // share

                main_fragment share = main_fragment.newInstance();

                return share;

            case 4:
                //rate
                main_fragment rate = main_fragment.newInstance();

                return rate;

            case 5:
                //more apps
                main_fragment moreapps = main_fragment.newInstance();

                return moreapps;

            case 6:
                //website
                main_fragment website = main_fragment.newInstance();

                return website;

            default:
                return main_fragment.newInstance();
        }
    }


    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Lets a fragment switch the container back to home by resetting the shared navigation state
     * and reloading.
     */
    @Override
    public void onShowHome() {
        navItemIndex =0;
        CURRENT_TAG = TAG_HOME;
        LoadHomeFragment();
    }

    /**
     * Callback through which a fragment requests an interstitial. LoadInterstitialAd decides
     * whether a request is actually made.
     */
    @Override
    public void onLoading() {

        LoadInterstitialAd();
    }

    /**
     * Builds a new dialog on every call and rebinds every language field to that dialog's views,
     * so the fields always point at the most recently shown dialog.
     */
    private void ShowChangeLanguageDialog() {
        dlgChangeLanguage = new Dialog(this, R.style.FullHeightDialog);
        dlgChangeLanguage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable by back and by an outside touch; only Change applies the language.
        dlgChangeLanguage.setCancelable(true);
        dlgChangeLanguage.setCanceledOnTouchOutside(true);
        dlgChangeLanguage.setContentView(R.layout.dialog_change_language_layout);
        dlgChangeLanguage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        layoutbtnChange = (RelativeLayout) dlgChangeLanguage.findViewById(R.id.layoutbtnChange);
        btnChange = (Button) dlgChangeLanguage.findViewById(R.id.btnChange);
        layoutbtnChange.setOnClickListener(this);
        btnChange.setOnClickListener(this);

        layout_zh = (LinearLayout) dlgChangeLanguage.findViewById(R.id.layout_zh);
        layout_en = (LinearLayout) dlgChangeLanguage.findViewById(R.id.layout_en);
        layout_de = (LinearLayout) dlgChangeLanguage.findViewById(R.id.layout_de);
        layout_pt  = (LinearLayout) dlgChangeLanguage.findViewById(R.id.layout_pt);
        layout_ru  = (LinearLayout) dlgChangeLanguage.findViewById(R.id.layout_ru);
        layout_es  = (LinearLayout) dlgChangeLanguage.findViewById(R.id.layout_es);

        img_zh  = (ImageView) dlgChangeLanguage.findViewById(R.id.img_zh);
        img_en  = (ImageView) dlgChangeLanguage.findViewById(R.id.img_en);
        img_de  = (ImageView) dlgChangeLanguage.findViewById(R.id.img_de);
        img_pt = (ImageView) dlgChangeLanguage.findViewById(R.id.img_pt);
        img_ru = (ImageView) dlgChangeLanguage.findViewById(R.id.img_ru);
        img_es = (ImageView) dlgChangeLanguage.findViewById(R.id.img_es);

        txt_zh = (TextView) dlgChangeLanguage.findViewById(R.id.txt_zh);
        txt_en = (TextView) dlgChangeLanguage.findViewById(R.id.txt_en);
        txt_de = (TextView) dlgChangeLanguage.findViewById(R.id.txt_de);
        txt_pt = (TextView) dlgChangeLanguage.findViewById(R.id.txt_pt);
        txt_ru = (TextView) dlgChangeLanguage.findViewById(R.id.txt_ru);
        txt_es = (TextView) dlgChangeLanguage.findViewById(R.id.txt_es);

        layout_zh.setOnClickListener(this);
        layout_en.setOnClickListener(this);
        layout_de.setOnClickListener(this);
        layout_pt.setOnClickListener(this);
        layout_ru.setOnClickListener(this);
        layout_es .setOnClickListener(this);

        img_zh.setOnClickListener(this);
        img_en.setOnClickListener(this);
        img_de.setOnClickListener(this);
        img_pt.setOnClickListener(this);
        img_ru.setOnClickListener(this);
        img_es .setOnClickListener(this);

        txt_zh.setOnClickListener(this);
        txt_en.setOnClickListener(this);
        txt_de.setOnClickListener(this);
        txt_pt.setOnClickListener(this);
        txt_ru.setOnClickListener(this);
        txt_es .setOnClickListener(this);

        // Highlights the current language before showing. It also writes the same code back to
        // preferences.
        SetLanguage(AppConfig.LANGUAGE_CODE);

        dlgChangeLanguage.show();


    }

    /**
     * Stores the code in preferences and in the static config, then repaints. Every row is first
     * reset to the accent background with opaque white text, and only the matching row gets the
     * rounded white background and highlight text colour. An unrecognised code matches no case, so
     * no row is highlighted, but the code is still stored.
     */
    private void SetLanguage(String languageCode) {

        SetDefaultLanguage(languageCode);
        AppConfig.LANGUAGE_CODE = languageCode;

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

        switch (languageCode) {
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

    /**
     * The dialog cannot be cancelled by back or an outside touch, so it closes only through its
     * buttons. "Later" resets RATE_LOGINS and leaves RATED unset, so the automatic prompt comes
     * back once the count again passes the threshold. "Rate it" always sets RATED.
     */
    private void ShowRatingDialog()  {
        rateDialog = new Dialog(this, R.style.FullHeightDialog);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setCancelable(false);
        rateDialog.setCanceledOnTouchOutside(false);
        rateDialog.setContentView(R.layout.rate_dialog_layout);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        smileRating = (SmileRating) rateDialog.findViewById(R.id.smile_rating);
        Button btnLater = (Button) rateDialog.findViewById(R.id.btnLater);
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //NOT NOW
                 ResetRatelogins();
                rateDialog.dismiss();
            }
        });

        RelativeLayout btnlayout_Later = (RelativeLayout) rateDialog.findViewById(R.id.btnlayout_Later);
        btnlayout_Later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //NOT NOW
                ResetRatelogins();
                rateDialog.dismiss();
            }
        });

        // The button and its surrounding layout both trigger HandleRating, so a tap on either area
        // counts.
        Button btnRateIt = (Button) rateDialog.findViewById(R.id.btnRateIt);
        btnRateIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //RATE IT
                HandleRating();

            }
        });

        RelativeLayout btnlayout_RateIt = (RelativeLayout) rateDialog.findViewById(R.id.btnlayout_RateIt);
        btnlayout_RateIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //RATE IT
                HandleRating();

            }
        });

        rateDialog.show();

    }

    /**
     * Branches on the smile index chosen in the widget. 3 or 4 open the store listing; any other
     * value opens the feedback section in the container. Both paths set RATED and dismiss the
     * dialog, so the automatic prompt stops either way.
     */
    private void HandleRating() {
        int level = smileRating.getSelectedSmile();
        if(level ==4 || level ==3) {
                ShowToast(getResources().getString(R.string.rate_us), R.drawable.googleplay_black);
                // The market scheme opens the app's listing in an installed store app.
                Uri uri = Uri.parse("market://details?id=com.quavevex.medapps.gcscalculator");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // The flags open the listing as a separate document and task that is not kept in
                // the back stack.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // Used when no activity handles the market URI: SHARE_LINK is opened with a
                    // generic VIEW intent instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(AppConfig.SHARE_LINK)));
                }
                SetRated();
                rateDialog.dismiss();


        }else {
            SetRated();
            rateDialog.dismiss();
            // Moves the shared navigation state to feedback (index 2) and loads it, showing the
            // fragment in place of the store.
            navItemIndex = 2;
            CURRENT_TAG = TAG_FEEDBACK;
            LoadHomeFragment();

        }
    }

    /**
     * Inflates a custom layout with an icon and text and shows it as a short toast. The view is
     * inflated with no parent because the toast owns it.
     */
    private void ShowToast(String message,int imgres){

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast_view,
                null);


        Toast toast = new Toast(getBaseContext());

        TextView txtToastText = (TextView) layout.findViewById(R.id.txtToastText);
        ImageView imgtToastImage= (ImageView) layout.findViewById(R.id.imgToastImage);
        imgtToastImage.setImageResource(imgres);

        // Set The Text
        txtToastText.setText(message);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Stores 1, which is the value GetRated tests with > 0. commit() writes synchronously, so the
     * flag is on disk before the dialog closes.
     */
    private void SetRated() {
        SharedPreferences rate = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor sett = rate.edit();
        sett.putInt("RATED",1);
        sett.commit();
    }

    /**
     * Sets the login count back to 0 so the automatic prompt waits for a new run of logins.
     */
    private void ResetRatelogins() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putInt("RATE_LOGINS",0);
        prefEditor.commit();
    }

    /**
     * Only persists the code. AppConfig.LANGUAGE_CODE is updated separately by the caller.
     */
    private void SetDefaultLanguage(String languageCode) {
        SharedPreferences lang = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor sett = lang.edit();
        sett.putString("LANG_CODE", languageCode);
        sett.commit();
    }

    /**
     * Builds a plain-text share intent with the config share link and offers it through a system
     * chooser.
     */
    private void ShareLink(){
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Check it out. "+ AppConfig.SHARE_LINK;
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "GCS CALCULATOR");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Sharing Option"));
    }

    /**
     * Requires both the AppConfig.AD_TIME switch and the ADMOB_FULL preference, which defaults to
     * false. This only starts a load; the ad is shown from onAdLoaded.
     */
    private void LoadInterstitialAd() {
        if (AppConfig.AD_TIME) {
            if(GetAdmobFullScreenADz()){

                adRequest1 = new AdRequest.Builder()
                        .build();
                mInterstitialAd.loadAd(adRequest1);
            }
        }
    }

    /**
     * Creates the interstitial that LoadInterstitialAd later loads, and starts the banner. Both
     * listeners add one to shared preference counters for each ad event, using the same keys, so
     * LOADED, CLOSED, OPENED and FAIL_0 to FAIL_3 count banner and interstitial events together.
     */
    private void HandleAdMob() {
        mInterstitialAd = new InterstitialAd(this);

        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.full_screen_ad));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The interstitial is shown as soon as it finishes loading, so every successful
                // load leads directly to display.
                showInterstitial();
                {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefEditor = prefs.edit();
                    int LOADED=prefs.getInt("LOADED",0);
                    LOADED=LOADED+1;
                    prefEditor.putInt("LOADED",LOADED);
                    prefEditor.commit();
                }
            }
            @Override
            public void onAdClosed() {
                {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefEditor = prefs.edit();
                    int CLOSED=prefs.getInt("CLOSED",0);
                    CLOSED=CLOSED+1;
                    prefEditor.putInt("CLOSED",CLOSED);
                    prefEditor.commit();
                }
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefEditor = prefs.edit();
                    // Only error codes 0 to 3 have counters. Any other code changes nothing, and
                    // the following commit writes an empty edit.
                    if(errorCode == 0) {
                        int FAIL_0 = prefs.getInt("FAIL_0", 0);
                        FAIL_0 = FAIL_0 + 1;
                        prefEditor.putInt("FAIL_0", FAIL_0);

                    }else if(errorCode == 1){
                        int FAIL_1=prefs.getInt("FAIL_1",0);
                        FAIL_1=FAIL_1+1;
                        prefEditor.putInt("FAIL_1",FAIL_1);

                    }else if(errorCode == 2){
                        int FAIL_2=prefs.getInt("FAIL_2",0);
                        FAIL_2=FAIL_2+1;
                        prefEditor.putInt("FAIL_2",FAIL_2);

                    }else if(errorCode == 3){
                        int FAIL_3=prefs.getInt("FAIL_3",0);
                        FAIL_3=FAIL_3+1;
                        prefEditor.putInt("FAIL_3",FAIL_3);

                    }
                    prefEditor.commit();
                }
            }
            @Override
            public void onAdLeftApplication() {
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();

                {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefEditor = prefs.edit();
                    int OPENED=prefs.getInt("OPENED",0);
                    OPENED=OPENED+1;
                    prefEditor.putInt("OPENED",OPENED);
                    prefEditor.commit();
                }
            }
        });

        // banner ad
        mAdView = (AdView)findViewById(R.id.adView);
        // The banner is requested once per activity creation, so each recreate, such as after a
        // language change, sends a new request.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefEditor = prefs.edit();
                    int LOADED=prefs.getInt("LOADED",0);
                    LOADED=LOADED+1;
                    prefEditor.putInt("LOADED",LOADED);
                    prefEditor.commit();
                }
            }
            @Override
            public void onAdClosed() {
                {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefEditor = prefs.edit();
                    int CLOSED=prefs.getInt("CLOSED",0);
                    CLOSED=CLOSED+1;
                    prefEditor.putInt("CLOSED",CLOSED);
                    prefEditor.commit();
                }
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefEditor = prefs.edit();
                    // Same counting as the interstitial failure handler, with the same keys.
                    if(errorCode == 0) {
                        int FAIL_0 = prefs.getInt("FAIL_0", 0);
                        FAIL_0 = FAIL_0 + 1;
                        prefEditor.putInt("FAIL_0", FAIL_0);

                    }else if(errorCode == 1){
                        int FAIL_1=prefs.getInt("FAIL_1",0);
                        FAIL_1=FAIL_1+1;
                        prefEditor.putInt("FAIL_1",FAIL_1);

                    }else if(errorCode == 2){
                        int FAIL_2=prefs.getInt("FAIL_2",0);
                        FAIL_2=FAIL_2+1;
                        prefEditor.putInt("FAIL_2",FAIL_2);

                    }else if(errorCode == 3){
                        int FAIL_3=prefs.getInt("FAIL_3",0);
                        FAIL_3=FAIL_3+1;
                        prefEditor.putInt("FAIL_3",FAIL_3);

                    }
                    prefEditor.commit();
                }
            }
            @Override
            public void onAdLeftApplication() {
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();

                {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor prefEditor = prefs.edit();
                    int OPENED=prefs.getInt("OPENED",0);
                    OPENED=OPENED+1;
                    prefEditor.putInt("OPENED",OPENED);
                    prefEditor.commit();
                }
            }
        });
    }

    // invoke the interstitial ad
    private void showInterstitial() {
        // Guards against showing before a load has completed; otherwise the call does nothing.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Opens the address in whatever app handles VIEW for it. The returned value is not used by the
     * caller.
     */
    private boolean VisitWebsite() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.medcalc-apps.example/"));
        startActivity(browserIntent);
        return true;
    }

    private boolean VisitBlog() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.medcalc-apps.example/blog"));
        startActivity(browserIntent);
        return true;
    }

    /**
     * Opens the developer's store page through a VIEW intent; like the other link helpers it
     * always returns true.
     */
    private boolean MoreApps() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
        startActivity(browserIntent);
        return true;
    }

    /**
     * Used by the Share drawer item: sends the share link as plain text through a system chooser,
     * with a fixed subject.
     */
    private void AppShare(){
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Check it out. "+ AppConfig.SHARE_LINK;
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "GCS CALCULATOR");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Sharing Option"));

    }

    /**
     * A missing key reads as false, so interstitials stay off until something stores true. The
     * boxed Boolean is unboxed where it is tested.
     */
    private Boolean GetAdmobFullScreenADz(){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return settings.getBoolean("ADMOB_FULL", false);
    }

    /**
     * Interface method registered in onCreate but then replaced as the listener by
     * setUpNavigationView. If it did run, returning false would leave the item unselected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }


}
