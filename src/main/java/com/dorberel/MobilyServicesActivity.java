/*
 * Shows a menu of four tappable tiles, each opening another screen, and carries one header color
 * through all of them. The color arrives as an int extra and tints the header bar and the status
 * bar. It is then passed on unchanged as the "color" extra to whichever screen a tile opens, so
 * every screen reached from here shares one theme.
 */
package com.dorberel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class MobilyServicesActivity extends Activity{
    RelativeLayout internationalCallFeesRelative ,countryCodeRelative ,mobilyStoresRelative ,chargePhoneRelative ;
    int color;
    private Location mLastLocation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_mobily_services);


        // With no extras the field keeps its default 0, and getInt also returns 0 for a missing
        // key, so in either case the header and status bar are painted with color value 0.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            color =  b.getInt("color");
        }

        findViewById(R.id.relTopLikes).setBackgroundColor(color);
        // Window.setStatusBarColor exists only from API 21, so this screen relies on that minimum.
        getWindow().setStatusBarColor(color);


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button behaves exactly like the system back key.
                onBackPressed();
            }
        });
        internationalCallFeesRelative =(RelativeLayout)findViewById(R.id.internationalCallFeesRelative) ;
        countryCodeRelative =(RelativeLayout)findViewById(R.id.countryCodeRelative) ;
        mobilyStoresRelative =(RelativeLayout)findViewById(R.id.mobilyStoresRelative) ;
        chargePhoneRelative =(RelativeLayout)findViewById(R.id.chargePhoneRelative) ;

        // Each tile handler reads the color field at tap time, not when the listener is built, so
        // it forwards whatever onCreate stored. The four handlers differ only in the target
        // activity class.
        internationalCallFeesRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent =new Intent(MobilyServicesActivity.this , InternationalFeesActivity.class);
                intent.putExtra("color" ,color);
                startActivity(intent);
            }
        });
        chargePhoneRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(MobilyServicesActivity.this , ChargePhoneActivity.class);
                intent.putExtra("color" , color);
                startActivity(intent);
            }
        });

        countryCodeRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(MobilyServicesActivity.this , CountryCodeActivity.class);
                intent.putExtra("color" , color);

                startActivity(intent);
            }
        });



        mobilyStoresRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent =new Intent(MobilyServicesActivity.this , MobilyStoresActivity.class);
                intent.putExtra("color" , color);

                startActivity(intent);

            }
        });

    }

}
