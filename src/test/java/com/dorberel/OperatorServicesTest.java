/*
 * Robolectric tests for the operator services screens, run with native graphics so marker bitmaps
 * can be decoded and compared pixel by pixel. Each test opens its screen through open(), which
 * builds the services list with a fixed colour, taps one row and checks that the colour is
 * forwarded. The target activity is then built from the intent that tap started. List contents are
 * read by laying the RecyclerView out at a fixed size and joining chosen texts from each child,
 * and map markers are compared by their sorted, rounded positions. The recharge test feeds a
 * generated QR camera frame into the capture screen and checks the call that is dialled.
 */
package com.dorberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorberel.fragments.MobilyStoresFragment;
import com.dorberel.preferences_management.AppSettings;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OperatorServicesTest {
    /**
     * Passed as the "color" extra; open() checks that the next screen receives this exact value.
     */
    private static final int COLOR = 0xff003357;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps a row of the operator services screen and returns the intent it started. */
    private Intent open(int rowId) {
        // A new services activity is built on each call, so its started-intent queue holds only
        // this tap's intent.
        MobilyServicesActivity services = Robolectric.buildActivity(MobilyServicesActivity.class,
                new Intent().putExtra("color", COLOR)).setup().get();
        services.findViewById(rowId).performClick();
        Intent intent = shadowOf(services).getNextStartedActivity();
        // 0 is the fallback, and COLOR is not 0, so a missing extra fails.
        assertEquals(COLOR, intent.getIntExtra("color", 0));
        return intent;
    }

    /** Lays the list out and returns each row's texts of the given views, space separated. */
    private static List<String> rows(RecyclerView list, int... ids) {
        // A RecyclerView creates and binds its child rows only during layout, so it is measured
        // and laid out at exactly 480 by 4000 px. Rows that did not fit in 4000 px would not be
        // children and would be left out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                // Texts are joined by single spaces, so the ids countryName, normalPrice and
                // internationalPrice give "Egypt 1.50 1.20".
                row.append(' ').append(((TextView) list.getChildAt(i).findViewById(id)).getText());
            }
            // Drops the space added before the first text.
            rows.add(row.substring(1));
        }
        return rows;
    }

    @Test
    public void internationalFeesListAndFilterByNameStart() {
        StandIn.start();
        InternationalFeesActivity fees = Robolectric.buildActivity(InternationalFeesActivity.class,
                open(R.id.internationalCallFeesRelative)).setup().get();
        // Until the adapter is set the list has no children to read.
        StandIn.waitFor(() -> fees.recyclerView.getAdapter() != null);
        List<String> all = rows(fees.recyclerView, R.id.countryName, R.id.normalPrice, R.id.internationalPrice);
        // Eight countries in all, with Egypt first and Jordan last.
        assertEquals(8, all.size());
        assertEquals("Egypt 1.50 1.20", all.get(0));
        assertEquals("Jordan 1.60 1.30", all.get(7));

        // The filter matches the start of a name regardless of case: "IND" keeps India and
        // Indonesia in list order and keeps the empty-result text hidden.
        fees.searchCodeEt.setText("IND");
        assertEquals(Arrays.asList("India 1.10 0.85", "Indonesia 1.75 1.40"),
                rows(fees.recyclerView, R.id.countryName, R.id.normalPrice, R.id.internationalPrice));
        assertEquals(View.GONE, fees.centerText.getVisibility());

        // "dia" is inside "India" but starts no name.
        fees.searchCodeEt.setText("dia");
        // No rows are left, so the centred text becomes visible with the no-result message.
        assertEquals(0, rows(fees.recyclerView, R.id.countryName).size());
        assertEquals(View.VISIBLE, fees.centerText.getVisibility());
        assertEquals(app.getString(R.string.no_result_for_search), fees.centerText.getText().toString());
    }

    @Test
    public void countryCodesShowAndMatchArabicNamesInArabic() {
        StandIn.start();
        // The language is stored before the activity is built, so the names come in Arabic.
        AppSettings.getInstance(app).setLanguage("ar");
        CountryCodeActivity codes = Robolectric.buildActivity(CountryCodeActivity.class,
                open(R.id.countryCodeRelative)).setup().get();
        StandIn.waitFor(() -> codes.recyclerView.getAdapter() != null);
        List<String> all = rows(codes.recyclerView, R.id.countryName, R.id.countryCode);
        assertEquals(8, all.size());
        // The first row shows its Arabic name followed by the code +966.
        assertEquals("السعودية +966", all.get(0));

        // An Arabic two-letter prefix must match exactly one country, shown with the code +20.
        codes.searchCodeEt.setText("مص");
        assertEquals(Collections.singletonList("مصر +20"), rows(codes.recyclerView, R.id.countryName, R.id.countryCode));
    }

    private static List<String> positions(GoogleMap map) {
        List<String> positions = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            LatLng p = marker.getPosition();
            // Locale.ROOT keeps the decimal point a dot whatever the default locale, and four
            // decimals turn 24.633 into "24.6330".
            positions.add(String.format(Locale.ROOT, "%.4f,%.4f", p.latitude, p.longitude));
        }
        // Sorted so the comparison does not depend on the order in which the map returns its
        // markers.
        Collections.sort(positions);
        return positions;
    }

    private boolean hasIcon(Marker marker, int drawable) {
        // sameAs compares size, configuration and pixels, which relies on the native graphics mode
        // set on the class.
        return marker.getIcon().getBitmap().sameAs(BitmapFactory.decodeResource(app.getResources(), drawable));
    }

    @Test
    public void storeMapShowsCityStoresPickedCityAndHighlightsTappedMarker() {
        StandIn.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location position = new Location(LocationManager.GPS_PROVIDER);
        position.setLatitude(24.7136);
        position.setLongitude(46.6753);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(position);
        // The location is in Riyadh and the saved city matches it, so the first map shows that
        // city's stores.
        AppSettings.getInstance(app).setCity("Riyadh");

        MobilyStoresActivity stores = Robolectric.buildActivity(MobilyStoresActivity.class,
                open(R.id.mobilyStoresRelative)).setup().get();
        // The fragment appears after setup, so it is waited for before the cast below.
        StandIn.waitFor(() -> stores.getFragmentManager().findFragmentById(R.id.content_main) != null);
        MobilyStoresFragment fragment = (MobilyStoresFragment) stores.getFragmentManager().findFragmentById(R.id.content_main);
        // The map and its markers arrive later; four markers are expected.
        StandIn.waitFor(() -> fragment.myOwnMap != null && fragment.myOwnMap.getMarkers().size() > 0);
        GoogleMap map = fragment.myOwnMap;
        assertEquals(Arrays.asList("24.6330,46.7160", "24.6900,46.6850", "24.7743,46.7386", "24.8100,46.6300"),
                positions(map));

        // Typing the Arabic name and picking the one suggestion, as a user would.
        AutoCompleteTextView search = (AutoCompleteTextView) stores.findViewById(R.id.searchAutoComplete);
        // Typing the Arabic prefix must leave exactly one suggestion in the dropdown adapter.
        search.setText("جد");
        StandIn.waitFor(() -> search.getAdapter().getCount() == 1);
        assertEquals("جدة", search.getAdapter().getItem(0));
        // Calls the listener directly with position 0 and null parent and view, so this works only
        // while the listener uses nothing but the position.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Picking the city replaces the four markers with its three stores, and the camera target
        // is checked to within 1e-6.
        StandIn.waitFor(() -> map.getMarkers().size() == 3);
        assertEquals(Arrays.asList("21.4400,39.2300", "21.5433,39.1728", "21.6200,39.1100"), positions(map));
        assertEquals(21.4858, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(39.1925, map.getCameraPosition().target.longitude, 1e-6);

        Marker first = map.getMarkers().get(0);
        Marker second = map.getMarkers().get(1);
        // Markers start with the plain pin. A tap swaps the tapped marker to the other pin, and
        // tapping a second marker puts the plain pin back on the first.
        assertTrue(hasIcon(first, R.drawable.pin_featured_copy_3));
        map.getOnMarkerClickListener().onMarkerClick(first);
        assertTrue(hasIcon(first, R.drawable.pin_mobily));
        map.getOnMarkerClickListener().onMarkerClick(second);
        assertTrue(hasIcon(second, R.drawable.pin_mobily));
        assertTrue(hasIcon(first, R.drawable.pin_featured_copy_3));

        // The location button with a saved city that the service does not list keeps the stores.
        AppSettings.getInstance(app).setCity("Atlantis");
        // The listener is called directly, as if the location button were tapped.
        map.getOnMyLocationButtonClickListener().onMyLocationButtonClick();
        // Still three markers, so a saved city the service does not list leaves the current stores
        // on the map.
        assertEquals(3, map.getMarkers().size());
    }

    /** A 640x480 NV21 preview frame showing the text as a QR code. */
    private static byte[] qrFrame(String text) throws Exception {
        // The encoder scales the code, quiet zone included, to fill 640 by 480 modules, and get(x,
        // y) is true for dark modules.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480);
        // NV21 holds a full-size Y plane followed by interleaved V and U at a quarter of the pixel
        // count each. That gives 640*480*3/2 = 460800 bytes, the first 307200 of them luma.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // 128 is the neutral chroma value, which leaves the picture grey; the loop then overwrites
        // only the Y plane.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // Dark modules become luma 0 and light ones 255.
                frame[y * 640 + x] = matrix.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    @Test
    public void rechargeScansCodeAndDialsUssd() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        ChargePhoneActivity charge = Robolectric.buildActivity(ChargePhoneActivity.class,
                open(R.id.chargePhoneRelative)).setup().get();
        // The camera button starts the capture screen for a result, with request code 1.
        charge.cameraButton.performClick();
        ShadowActivity.IntentForResult scan = shadowOf(charge).getNextStartedActivityForResult();
        assertEquals(1, scan.requestCode);
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // Feeds a single preview frame to the capture screen's camera callback; decoding it must
        // finish the screen with RESULT_OK.
        shadowOf(capture.camera).invokePreviewCallback(qrFrame("73915520486"));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The result intent is handed back to the recharge screen as if the capture screen had
        // returned it, which fills in the charge code.
        shadowOf(charge).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals("73915520486", charge.chargeCode.getText().toString());
        // Clears the started intents so that the next getNextStartedActivity sees only what
        // recharge starts.
        shadowOf(charge).clearNextStartedActivities();

        // With the national id still empty, recharge only shows a toast.
        charge.recharge.performClick();
        assertEquals(app.getString(R.string.national_id_empty), ShadowToast.getTextOfLatestToast());
        charge.etNationalID.setText("1012345678");
        charge.recharge.performClick();
        Intent call = shadowOf(charge).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number puts 1400, the id and the code between stars and ends with #. Uri encodes the
        // # as %23 in the full string, because a bare # would begin a fragment.
        assertEquals("tel:*1400*1012345678*73915520486%23", call.getDataString());
        // The scheme-specific part decodes back to the literal #.
        assertEquals("*1400*1012345678*73915520486#", call.getData().getSchemeSpecificPart());

        // An empty charge code gets its own toast and no call is started.
        charge.chargeCode.setText("");
        charge.recharge.performClick();
        assertEquals(app.getString(R.string.charge_code_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(charge).getNextStartedActivity());
    }
}
