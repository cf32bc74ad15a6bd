/*
 * Lets the user recharge phone credit by dialing a USSD string built from a national ID and a
 * charge code. The charge code can be typed or filled in from a QR scan in CaptureActivity. The
 * header and status bar take the color passed in the launching intent. The national ID is saved to
 * AppSettings whenever the camera button is clicked or the recharge button is touched, and it is
 * put back into its field on the next launch. On API 23 and above, the camera path and the dial
 * path each check their runtime permission first and ask for it when it is missing.
 */
package com.dorberel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorberel.preferences_management.AppSettings;

public class ChargePhoneActivity extends Activity {
    Button cameraButton, recharge;
    EditText etNationalID, chargeCode;
    /**
     * Header color from the "color" extra; it stays 0 when the intent has no extras, which paints
     * the header and status bar transparent.
     */
    int color;

    public static ChargePhoneActivity newInstance() {
        return new ChargePhoneActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_phone);

        /*Setting App always in portrait mode*/
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            color = bundle.getInt("color");
        }

        findViewById(R.id.relTopLikes).setBackgroundColor(color);
        getWindow().setStatusBarColor(color);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        cameraButton = (Button) findViewById(R.id.cameraButton);
        recharge = (Button) findViewById(R.id.recharge);

        // Only the header color #003357 switches the recharge button to the alternate border
        // drawable; any other color keeps the layout's background.
        if (color == Color.parseColor("#003357")) {
            //dark blue color
            // #003357

            recharge.setBackground(getDrawable(R.drawable.layout_border_button2));
        }

        etNationalID = (EditText) findViewById(R.id.etNationalID);
        chargeCode = (EditText) findViewById(R.id.chargeCode);

        /*On Camera Button Click*/
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*save national ID to use it the next time*/
                saveNationalID();

                /*Check if camera permission is granted, if not ask for it.*/
                checkCameraPermission();
            }
        });

        // The saved ID is read through equals, so getNationalID must return a string, with ""
        // meaning nothing was saved; in that case the field keeps its layout text.
        if (!AppSettings.getInstance(getApplicationContext()).getNationalID().equals("")) {
            /*show saved national ID*/
            etNationalID.setText(AppSettings.getInstance(getApplicationContext()).getNationalID());

        }

        // This is set up before the click listener below; its touch listener returns false, so
        // touches still reach that click listener.
        animateButtonClick();

        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 23 permissions are granted at install time, so the same validation and
                // dial run without a check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    /*check in run-time mode for CALL_PHONE permission, if not given ask for it*/
                    if (ContextCompat.checkSelfPermission(ChargePhoneActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 5 has no case in onRequestPermissionsResult, so a grant
                        // here dials nothing and recharge must be tapped again.
                        ActivityCompat.requestPermissions(ChargePhoneActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 5);
                    } else {
                        /* check if national ID not empty, get the charge code ready to use*/
                        if (!etNationalID.getText().toString().equals("")) {
                            if (!chargeCode.getText().toString().equals("")) {
                                // ACTION_CALL dials at once rather than opening the dialer, which
                                // is why CALL_PHONE is checked. Example: ID 123 and code 456 give
                                // "*1400*123*456#", which ussdToCallableUri turns into
                                // tel:*1400*123*456%23.
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(ussdToCallableUri("*1400*" + etNationalID.getText().toString() + "*" + chargeCode.getText().toString() + "#"));
                                startActivity(callIntent);

                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.charge_code_empty), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // The ID is checked before the charge code, so with both fields empty
                            // only this national-ID toast shows.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.national_id_empty), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    /* check if national ID not empty, get the charge code ready to use*/
                    if (!etNationalID.getText().toString().equals("")) {
                        if (!chargeCode.getText().toString().equals("")) {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(ussdToCallableUri("*1400*" + etNationalID.getText().toString() + "*" + chargeCode.getText().toString() + "#"));
                            startActivity(callIntent);
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.charge_code_empty), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.national_id_empty), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /*Check if CAMERA permission is granted, if not ask for it.*/
    void checkCameraPermission() {
        // On a first request the camera opens only after the grant comes back to
        // onRequestPermissionsResult with code 7; if the permission is already granted, it opens
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            /*check in run-time mode for CAMERA permission*/
            if (ContextCompat.checkSelfPermission(ChargePhoneActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                /*if permission is not granted ask for it*/
                ActivityCompat.requestPermissions(ChargePhoneActivity.this, new String[]{Manifest.permission.CAMERA}, 7);
            } else {
                /*open camera activity to read QR code*/
                openCaptureActivity();
            }
        } else {
            /*open camera activity to read QR code*/
            openCaptureActivity();
        }
    }

    /**
     * Only request code 7 is acted on. A denial, or an empty grantResults as when the request is
     * interrupted, shows the give-camera-permission toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 7:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    /*Check if camera permission is given or not, if given open capture activity*/
                    openCaptureActivity();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.give_camera_permission), Toast.LENGTH_SHORT).show();
                }
            default:
                break;
        }
    }

    void openCaptureActivity() {
        // Request code 1 is what onActivityResult matches to pick up the scanned code.
        startActivityForResult(new Intent(ChargePhoneActivity.this, CaptureActivity.class), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A scan that ends with anything but RESULT_OK leaves the charge code as it was; on
        // success the "readCode" extra replaces whatever was typed.
        if (requestCode == 1) {
            //scanned QRcode
            if (resultCode == RESULT_OK) {
                //get the scanned QRcode
                chargeCode.setText(intent.getExtras().getString("readCode"));
            }
        }
    }

    /*just for animation touches*/
    void animateButtonClick() {
        // onTouch runs for each motion event of a touch (down, moves, up), so the ID is saved and
        // the alpha animation restarted several times per tap. Returning false leaves the event
        // unconsumed, so the click listener set in onCreate still fires.
        recharge.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                saveNationalID();

                final Animation myAnim = AnimationUtils.loadAnimation(ChargePhoneActivity.this, R.anim.anim_alpha);
                v.startAnimation(myAnim);

                return false;
            }
        });
    }

    /*Save national ID to use it the next time*/
    void saveNationalID() {
        // Overwrites the stored ID with the field's current text, even an empty one, which the
        // restore check in onCreate then treats as nothing saved.
        AppSettings.getInstance(getApplicationContext()).setNationalID(etNationalID.getText().toString());
    }

    /**
     * Adds the tel: prefix unless it is already there and percent-encodes each '#' to %23, so
     * Uri.parse does not take it as the start of a fragment. Every other character, '*' included,
     * is copied unchanged. Example: "*1400*1*2#" becomes tel:*1400*1*2%23.
     */
    private Uri ussdToCallableUri(String ussd) {

        String uriString = "";

        if (!ussd.startsWith("tel:"))
            uriString += "tel:";

        for (char c : ussd.toCharArray()) {
            if (c == '#')
                uriString += Uri.encode("#");
            else
                uriString += c;
        }

        return Uri.parse(uriString);
    }
}
