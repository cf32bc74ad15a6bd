package com.dorberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorberel.fragments.ImportantNumbersFragment;
import com.dorberel.preferences_management.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs 12, 19 and 20: the premium important numbers and the subscription flows, against the
 * billing stand-in that answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void importantNumbersNeedThePaidStateThenCallAConfirmedNumber() {
        StandIn.start();
        // A normal start: location allowed and known, so the first screen asks for nothing.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location position = new Location(LocationManager.GPS_PROVIDER);
        position.setLatitude(21.4225);
        position.setLongitude(39.8262);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(position);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.navigationView.getMenu().performIdentifierAction(R.id.importantNumbers, 0);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.not_subscribed), shadowOf(alert).getMessage().toString());
        assertFalse(activity.getFragmentManager().findFragmentById(R.id.content_main) instanceof ImportantNumbersFragment);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SubscribeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        app.getSharedPreferences(AppSettings.SUBSCRIPTION_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(AppSettings.KEY_SUBSCRIBED, true).putBoolean(AppSettings.KEY_CHARGED, true).commit();
        activity.navigationView.getMenu().performIdentifierAction(R.id.importantNumbers, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_main) instanceof ImportantNumbersFragment);

        RecyclerView list = activity.findViewById(R.id.recyclerview);
        StandIn.waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.numberText)).getText().toString());
        }
        assertEquals(Arrays.asList("الشرطة", "الهلال الأحمر (الإسعاف)", "الدفاع المدني", "المرور", "أمن الطرق",
                "الطوارئ الموحد", "الاستعلام عن الحجاج"), names);

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        list.getChildAt(1).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(alert, confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:997", call.getDataString());
    }

    @Test
    public void subscribingReachesPinEntryWhereEveryPinIsRefused() {
        StandIn.start();
        SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        subscribe.findViewById(R.id.subscribe).performClick();
        assertEquals(app.getString(R.string.enter_phone_number), ShadowToast.getTextOfLatestToast());

        ((EditText) subscribe.findViewById(R.id.phoneNumber)).setText("0551234567");
        ((Spinner) subscribe.findViewById(R.id.operatorSpinner)).setSelection(1);
        subscribe.findViewById(R.id.subscribe).performClick();
        StandIn.waitFor(() -> shadowOf(subscribe).peekNextStartedActivity() != null);
        Intent pinEntry = shadowOf(subscribe).getNextStartedActivity();
        assertEquals(SendPINActivity.class.getName(), pinEntry.getComponent().getClassName());
        assertEquals("0551234567", pinEntry.getStringExtra("phone"));
        assertEquals(SubscribeActivity.SERVICE_UID, pinEntry.getStringExtra("uid"));
        assertEquals("MOBILY", pinEntry.getStringExtra("operator"));

        sendPin(Robolectric.buildActivity(SendPINActivity.class, pinEntry).setup().get(), "1234");
        StandIn.waitFor(() -> app.getString(R.string.failed_retry).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppSettings.isSubscribedFromPreferences(app));

        // The older flow sends the PIN with what was stored, which the attempt above left empty.
        Activity older = Robolectric.buildActivity(SendPINActivity2.class).setup().get();
        sendPin(older, "");
        assertEquals(app.getString(R.string.pin_empty), ShadowToast.getTextOfLatestToast());
        sendPin(older, "1234");
        StandIn.waitFor(() -> app.getString(R.string.failed_retry).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppSettings.isSubscribedFromPreferences(app));
    }

    @Test
    public void subscribingWithoutConnectionSaysSo() throws Exception {
        StandIn.unreachable();
        SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        ((EditText) subscribe.findViewById(R.id.phoneNumber)).setText("0551234567");
        subscribe.findViewById(R.id.subscribe).performClick();
        StandIn.waitFor(() -> app.getString(R.string.no_internet).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(subscribe).getNextStartedActivity());

        // A status answer without a result is no answer either, not "already subscribed".
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        empty.start();
        try {
            System.setProperty("http.proxyPort", String.valueOf(empty.getAddress().getPort()));
            ShadowToast.reset();
            subscribe.findViewById(R.id.subscribe).performClick();
            StandIn.waitFor(() -> app.getString(R.string.no_internet).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(AppSettings.isSubscribedFromPreferences(app));
            assertFalse(AppSettings.isChargedFromPreferences(app));
        } finally {
            empty.stop(0);
        }
    }

    private static void sendPin(Activity screen, String pin) {
        ((EditText) screen.findViewById(R.id.pin)).setText(pin);
        screen.findViewById(R.id.sendPIN).performClick();
    }
}
