/*
 * Shows a fixed maintenance screen, titled with the app name and showing a maintenance icon,
 * localized through attachBaseContext like the other screens. Its only actions close it: the back
 * icon, the exit button and the layout around that button all call finish.
 */
package com.quavevex.medapps.gcscalculator;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quavevex.medapps.gcscalculator.app.AppConfig;
import com.quavevex.medapps.gcscalculator.app.LocaleHelper;

public class maintainance_activity extends AppCompatActivity implements View.OnClickListener {
    ImageView imgicon, imgback;
    TextView txtTitle;
    RelativeLayout layoutbtnExit;
    Button btnExit;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, AppConfig.LANGUAGE_CODE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintainance_layout);
        getSupportActionBar().hide();

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(getResources().getString(R.string.app_name));

        imgicon = (ImageView) findViewById(R.id.imgicon);
        imgicon.setImageResource(R.drawable.toolbar_maintainance);

        imgback = (ImageView) findViewById(R.id.imgback);
        imgback.setOnClickListener(this);

        layoutbtnExit = (RelativeLayout) findViewById(R.id.layoutbtnExit);
        btnExit = (Button) findViewById(R.id.btnExit);
        layoutbtnExit.setOnClickListener(this);
        btnExit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches simply finish; the exit layout and its button are both listened to so
        // either tap area closes the screen.
        if (v == imgback) {
            finish();
        } else if ((v == layoutbtnExit) || (v == btnExit)) {
            finish();
        }
    }
}
