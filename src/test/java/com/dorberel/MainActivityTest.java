/*
 * Robolectric tests that drive MainActivity end to end. The launch helper grants fine location and
 * places a simulated GPS fix before building the activity, and can add a "destination" extra that
 * picks the first screen. Drawer taps go through the navigation menu, followed by a short
 * main-looper idle. Assertions read the fragment in R.id.content_main, the texts of its views and
 * the intents the activity starts. MakkahGeocoder.noMatch and the default time zone are static, so
 * the tests that change them put them back in finally blocks.
 */
package com.dorberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.dorberel.compass_util.CompassView;
import com.dorberel.fragments.AboutFragment;
import com.dorberel.fragments.PrayerTimesFragment;
import com.dorberel.fragments.QiblaFragment;
import com.dorberel.fragments.SettingsFragment;
import com.dorberel.preferences_management.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The five time views in prayer order, fajr to isha. The Umm al-Qura test pairs them by index
     * with the library's computed times.
     */
    private static final int[] TIMES = {R.id.fajrTime, R.id.dhuhrTime, R.id.asrTime, R.id.maghribTime, R.id.ishaTime};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its shadow receives the simulated positions and the provider on/off switches used by the
     * tests.
     */
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    /** The platform geocoder places every position in Makkah, or finds nothing when noMatch is set. */
    @Implements(Geocoder.class)
    public static class MakkahGeocoder {
        /**
         * Static, so it outlives a single test. The only test that sets it resets it in a finally
         * block.
         */
        static boolean noMatch;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            if (noMatch) {
                // Null models a lookup that found nothing; the test then checks that the stored
                // city is left as it was.
                return null;
            }
            Address address = new Address(Locale.US);
            address.setLocality("Makkah");
            return Collections.singletonList(address);
        }
    }

    /**
     * Builds a GPS-provider fix with only latitude and longitude set; time and accuracy stay at
     * their defaults.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** MainActivity with location allowed and the device at that position. */
    private MainActivity launch(double latitude, double longitude, int destination) {
        // Permission and fix are set before the activity is built, because setup() runs onCreate
        // through onResume at once, so both are in place for everything the activity does then.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations).simulateLocation(at(latitude, longitude));
        Intent intent = new Intent(app, MainActivity.class);
        // Zero means no extra at all, and the activity uses its default screen: with 0 the first
        // test sees PrayerTimesFragment, while 8 opens AboutFragment.
        if (destination != 0) {
            intent.putExtra("destination", destination);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void settle() {
        // Runs main-looper work due within the next 100 ms of fake time. The tests rely on this
        // after drawer taps, spinner selections and dialog buttons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void drawer(MainActivity activity, int itemId) {
        // Fires the menu item as a tap would, with no flags, then lets the posted work run.
        activity.navigationView.getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    private static android.app.Fragment shown(MainActivity activity) {
        // Uses the platform fragment manager rather than the support one, because the drawer
        // screens are android.app.Fragment instances placed in R.id.content_main.
        return activity.getFragmentManager().findFragmentById(R.id.content_main);
    }

    private static String text(View root, int id) {
        // A missing or non-TextView id fails the test with an exception rather than an assertion
        // message.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next screen started from that activity, checked for its class and an int extra. */
    private static Intent opened(Activity from, Class<?> screen, String extra, int value) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls walk the
        // started activities in order. A null result fails here with NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // -1 is the fallback for a missing extra, so an absent extra fails unless -1 is the
        // expected value.
        assertEquals(value, intent.getIntExtra(extra, -1));
        return intent;
    }

    @Test
    public void launchShowsPrayerTimesAndAboutSharesTheAppLink() {
        MainActivity activity = launch(21.4225, 39.8262, 0);
        // Waits for the times screen before reading its views.
        StandIn.waitFor(() -> shown(activity) instanceof PrayerTimesFragment);
        for (int id : TIMES) {
            // Each time must be exactly two digits, a colon and two digits. Zero-padded 24-hour
            // text such as 04:37 passes, while 4:37 PM fails.
            assertTrue(text(activity.findViewById(R.id.content_main), id).matches("\\d\\d:\\d\\d"));
        }
        assertEquals(activity.getString(R.string.main_page_title), text(activity.getToolbar(), R.id.toolbarTitle));

        // A second launch with destination 8 opens straight onto AboutFragment.
        MainActivity about = launch(21.4225, 39.8262, 8);
        assertTrue(shown(about) instanceof AboutFragment);
        about.findViewById(R.id.shareApp).performClick();
        // Sharing goes through a chooser, and the actual SEND intent is carried as its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://share.example/app", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(shadows = MakkahGeocoder.class)
    public void deliveredLocationIsStoredAndEndsTheWaitAndLocationOffIsReported() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Built without any simulated fix, so the wait dialog can be seen before a position
        // arrives; launch() would supply one up front.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof ProgressDialog && waiting.isShowing());

        // Delivering the fix afterwards must close the dialog, store the coordinates and the
        // geocoded city, and bring up the times.
        shadowOf(locations).simulateLocation(at(21.4225, 39.8262));
        StandIn.waitFor(() -> shown(activity) instanceof PrayerTimesFragment);
        assertFalse(waiting.isShowing());
        AppSettings settings = AppSettings.getInstance(app);
        // A tolerance of 1e-4 degrees, about 11 m of latitude, allows for rounding in how the
        // settings keep the numbers.
        assertEquals(21.4225, settings.getLatitude(), 1e-4);
        assertEquals(39.8262, settings.getLongitude(), 1e-4);
        assertEquals("Makkah", settings.getCity());
        // With the geocoder finding nothing, a fresh activity must keep the previously saved city
        // instead of clearing it.
        MakkahGeocoder.noMatch = true;
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals("Makkah", settings.getCity());
        } finally {
            MakkahGeocoder.noMatch = false;
        }

        // Both providers switched off models location being disabled, and the next activity must
        // report this with the toast.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity off = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(off.getString(R.string.let_app_turn_location), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void prayerTimesAreTodaysUmmAlQuraTimes() {
        TimeZone zone = TimeZone.getDefault();
        // Riyadh time makes the app's HH:mm strings and the SimpleDateFormat below use the same
        // zone, and places Fajr in the local early morning.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
        try {
            MainActivity activity = launch(21.4225, 39.8262, 8);
            drawer(activity, R.id.prayerTimes);
            View screen = shown(activity).getView();
            // Same coordinates, today's date and Umm al-Qura parameters, so each expected time
            // should match the screen to the minute.
            PrayerTimes times = new PrayerTimes(new Coordinates(21.4225, 39.8262), DateComponents.from(new Date()),
                    CalculationMethod.UMM_AL_QURA.getParameters());
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            String fajr = text(screen, R.id.fajrTime);
            // String comparison acts as time comparison only because both sides are zero-padded
            // HH:mm, so "04:52" sorts between "04:00" and "05:45". The message shows the actual
            // value on failure.
            assertTrue(fajr, fajr.compareTo("04:00") >= 0 && fajr.compareTo("05:45") <= 0);
            // Isha later than Maghrib holds within one day, so this also catches a swapped or
            // misplaced pair.
            assertTrue(text(screen, R.id.ishaTime).compareTo(text(screen, R.id.maghribTime)) > 0);
            Date[] expected = {times.fajr, times.dhuhr, times.asr, times.maghrib, times.isha};
            for (int i = 0; i < TIMES.length; i++) {
                assertEquals(format.format(expected[i]), text(screen, TIMES[i]));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void languageChangeAsksAndStoresOnlyWhenConfirmed() {
        // Starts on About so that the drawer, not the default screen, is what brings up settings.
        MainActivity activity = launch(21.4225, 39.8262, 8);
        drawer(activity, R.id.settings);
        assertTrue(shown(activity) instanceof SettingsFragment);
        Spinner spinner = activity.findViewById(R.id.languageSpinner);

        // Position 0 differs from the current English position 1, so the selection asks for
        // confirmation instead of applying at once.
        spinner.setSelection(0);
        settle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Cancelling must put the spinner back on position 1, leave the stored language as "en"
        // and start nothing.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(1, spinner.getSelectedItemPosition());
        assertEquals("en", AppSettings.getInstance(app).getLanguage());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        spinner.setSelection(0);
        settle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        // Confirming stores "ar" and restarts: a new MainActivity is started and the current one
        // finishes.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("ar", AppSettings.getInstance(app).getLanguage());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The restarted instance is built from that same intent, showing the stored language is
        // applied on creation, with an Arabic locale and right-to-left layout.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("ar", restarted.getResources().getConfiguration().locale.getLanguage());
        assertEquals(View.LAYOUT_DIRECTION_RTL, restarted.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void qiblaCompassPointsFromRiyadhToTheKaaba() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A rotation vector sensor is registered before the compass screen opens, so sensor events
        // have a sensor to come from.
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        MainActivity activity = launch(24.7136, 46.6753, 8);
        drawer(activity, R.id.qiblaDirection);
        assertTrue(shown(activity) instanceof QiblaFragment);
        CompassView compass = activity.findViewById(R.id.compass);
        // The Qibla bearing is read from the private field by reflection and must be 243.8 degrees
        // from Riyadh, within one degree.
        Field azimuth = CompassView.class.getDeclaredField("mAzimuth");
        azimuth.setAccessible(true);
        assertEquals(243.8, azimuth.getFloat(compass), 1.0);

        // Facing 245.8 and then 241.8 degrees puts the Kaaba at 358 and then 2 on the dial, so the
        // pointer turns 4 degrees through north and is there halfway.
        for (double facing : new double[]{245.8, 241.8}) {
            // A quaternion for a turn about the vertical axis has x and y zero, z = sin(angle/2)
            // and w = cos(angle/2). Negating the facing makes the derived azimuth equal to the
            // facing, for example 245.8.
            double half = Math.toRadians(-facing) / 2;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                    .setValues(new float[]{0, 0, (float) Math.sin(half), (float) Math.cos(half)}).build());
        }
        // Takes the animation the last event set on the Kaaba pointer and plays it by hand: sizes
        // of 100 px, start time 0, sampled at 250 ms.
        Animation turn = compass.kaabaStick.getAnimation();
        turn.initialize(100, 100, 100, 100);
        turn.setStartTime(0);
        Transformation halfway = new Transformation();
        turn.getTransformation(250, halfway);
        float[] matrix = new float[9];
        halfway.getMatrix().getValues(matrix);
        // In a rotation matrix MSCALE_X is the cosine and MSKEW_Y the sine, so atan2 returns the
        // angle in the range -180 to 180. The short turn from 358 to 2 passes 0, which equals 360;
        // turning back the long way would read about 180 at this point.
        assertEquals(0, Math.toDegrees(Math.atan2(matrix[Matrix.MSKEW_Y], matrix[Matrix.MSCALE_X])), 1.0);
    }

    /** Hajj and Umra screen in that language: first tab's label, each page's rituals tile. */
    private Fragment hajjUmra(String language, int firstTab, int... categories) {
        // The language is stored before launch so the new activity and its tabs are created in it.
        AppSettings.getInstance(app).setLanguage(language);
        MainActivity activity = launch(21.4225, 39.8262, 8);
        drawer(activity, R.id.hajjUmra);
        // The first tab uses a custom view, whose R.id.tes text must be the expected string.
        assertEquals(activity.getString(firstTab), text(activity.tabs.getTabAt(0).getCustomView(), R.id.tes));
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter)
                ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
        // The page index and the expected category_name go together, and category_num must be 0 on
        // every page.
        for (int page = 0; page < categories.length; page++) {
            // requireView throws if the page fragment has no view yet.
            pages.getItem(page).requireView().findViewById(R.id.ritualsRel).performClick();
            assertEquals(0, opened(activity, ContentActivity.class, "category_name", categories[page])
                    .getIntExtra("category_num", -1));
        }
        // Returns the first page so callers can click its other tiles.
        return pages.getItem(0);
    }

    @Test
    public void hajjUmraPagesFollowTheLanguageAndOpenTheirSections() {
        // In English the first tab is Hajj, and pages 0 and 1 carry categories 0 and 1.
        Fragment hajj = hajjUmra("en", R.string.hajj, 0, 1);
        int[] tiles = {R.id.fatwaRel, R.id.imagesRel, R.id.videosRel};
        Class<?>[] screens = {FatwaActivity.class, PhotosActivity.class, VideosActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            hajj.requireView().findViewById(tiles[i]).performClick();
            // Each tile opens its own screen with category_name 0, the first page's category.
            opened(hajj.requireActivity(), screens[i], "category_name", 0);
        }
        // Leaving while the second tab's reveal runs, then coming back, keeps one pair of pages.
        MainActivity activity = (MainActivity) hajj.requireActivity();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Moving to About right after selecting page 1 leaves the reveal running; a second of fake
        // time lets it end.
        drawer(activity, R.id.about);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer(activity, R.id.hajjUmra);
        // Back on Hajj and Umra, exactly two support fragments must exist: the two pager pages,
        // not a second set.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());

        // In Arabic the first tab shows Umra, and only page 0 is checked, with category 1.
        hajjUmra("ar", R.string.Umra, 1);
    }

    @Test
    public void operatorLogoOpensTheServicesAndEachEntryInTheDrawerColour() {
        StandIn.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int color = activity.getNavigationViewColor();
        // The drawer colour is the primary colour, and this value must follow every later step as
        // the "color" extra.
        assertEquals("drawer colour", activity.getColor(R.color.colorPrimary), color);
        activity.findViewById(R.id.mobilyCircle).performClick();
        // Tapping the operator logo opens the services screen carrying that colour.
        Intent intent = opened(activity, MobilyServicesActivity.class, "color", color);
        Activity services = Robolectric.buildActivity(MobilyServicesActivity.class, intent).setup().get();

        int[] entries = {R.id.internationalCallFeesRelative, R.id.countryCodeRelative,
                R.id.mobilyStoresRelative, R.id.chargePhoneRelative};
        Class<?>[] screens = {InternationalFeesActivity.class, CountryCodeActivity.class,
                MobilyStoresActivity.class, ChargePhoneActivity.class};
        for (int i = 0; i < entries.length; i++) {
            services.findViewById(entries[i]).performClick();
            Intent entry = opened(services, screens[i], "color", color);
            // asSubclass makes the Class<?> usable with buildActivity, so each entry screen is
            // started from the intent it received.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), entry).setup().get();
            // The top bar's background must be a ColorDrawable of the passed colour; any other
            // drawable fails the cast.
            assertEquals(color, ((ColorDrawable) screen.findViewById(R.id.relTopLikes).getBackground()).getColor());
            View loading = screen.findViewById(R.id.centerLoading);
            // Only some screens have R.id.centerLoading, and those are waited on until it is no
            // longer visible, so their loading ends inside the test.
            if (loading != null) {
                StandIn.waitFor(() -> loading.getVisibility() != View.VISIBLE);
            }
        }
    }
}
