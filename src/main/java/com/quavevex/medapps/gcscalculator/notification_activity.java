/*
 * Displays an image from the NOTI_IMAGEURL extra; tapping it opens the NOTI_URL link through an
 * ACTION_VIEW intent and closes the screen. Views and listeners are set up only when the launching
 * intent has extras, so without them nothing on screen responds. Tapping the surrounding layout or
 * the close text just finishes.
 */
package com.quavevex.medapps.gcscalculator;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class notification_activity extends AppCompatActivity implements View.OnClickListener{
    ImageView imgmain;
    TextView txtClose;
    LinearLayout linearLayout;
    String notiNavigateURL,notiImageURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_layout);
        getSupportActionBar().hide();

        Bundle extras = getIntent().getExtras();
        if(extras !=null) {
            notiNavigateURL = extras.getString("NOTI_URL");
            notiImageURL = extras.getString("NOTI_IMAGEURL");
            imgmain=(ImageView) findViewById(R.id.imageview_main);
            linearLayout=(LinearLayout) findViewById(R.id.linearLayout);
            txtClose=(TextView) findViewById(R.id.txtClose);

            LoadImage(notiImageURL);

            imgmain.setOnClickListener(this);
            linearLayout.setOnClickListener(this);
            txtClose.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == imgmain){
            // A null or empty link makes the image tap do nothing, and the screen stays open.
            if (notiNavigateURL!=null){
                if (notiNavigateURL.length()>0) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(notiNavigateURL));
                    startActivity(browserIntent);
                    finish();
                }
            }
        }else if (v == linearLayout || v == txtClose){
            finish();
        }
    }

    private void LoadImage(String strURL){
        try{
            // URLs of five characters or fewer are skipped, and a null URL throws inside the try
            // and is only logged. Disk and memory caching are both off, so each showing downloads
            // the image again, with noti_loading displayed meanwhile.
            if (strURL.length()>5) {
                Glide.with(this.getApplicationContext()).
                        load(strURL).
                        centerCrop().
                        diskCacheStrategy(DiskCacheStrategy.NONE).
                        skipMemoryCache(true).
                        placeholder(R.drawable.noti_loading).
                        into(imgmain);
            }
        }
        catch(Exception ex){
            Log.e("error", ex.getMessage());
        }
    }
}
