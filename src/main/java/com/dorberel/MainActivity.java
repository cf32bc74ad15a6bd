/*
 * Hosts the app's single screen: a portrait, language-aware activity with a navigation drawer, a
 * toolbar and a content area whose fragment is picked by an integer id in replaceFragment. Drawer
 * items, the launch intent's "destination" extra and the loading task all route through that id.
 * Screens that need a position take the latest fix, else the saved coordinates, else wait for one.
 * Fixes come in through the LocationHelper callback, which saves the coordinates and city and,
 * once per process, reschedules the prayer alarm. The static myThis lets a launch with destination
 * 6 close the instance launched earlier.
 */
package com.dorberel;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.dorberel.alerts.AlertsManager;
import com.dorberel.fragments.AboutFragment;
import com.dorberel.fragments.CustomTab;
import com.dorberel.fragments.HajjUmraFragment;
import com.dorberel.fragments.ImportantNumbersFragment;
import com.dorberel.fragments.MobilyStoresFragment;
import com.dorberel.fragments.PrayerTimesFragment;
import com.dorberel.fragments.QiblaFragment;
import com.dorberel.fragments.SettingsFragment;
import com.dorberel.location_util.LocationHelper;
import com.dorberel.mediaplayer.AudioPlayer;
import com.dorberel.prayer_times_util.SalaatAlarmReceiver;
import com.dorberel.prayer_times_util.SalaatSchedulingService;
import com.dorberel.preferences_management.AppSettings;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
		LocationHelper.LocationCallback {

	private final static String LOG_TAG = "MainActivity";
	/**
	 * Written by onLocationChanged and polled from the background thread in showLoading; volatile
	 * makes the new value visible to that polling loop.
	 */
	volatile Location mLastLocation = null;
	RelativeLayout searchRelative;
	/**
	 * Set on the first onResume that starts a fetch, so later resumes do not start another fetch
	 * even if no fix has arrived.
	 */
	boolean locationRequested = false;
	/**
	 * When true, a location screen with no fix and no saved coordinates calls fetchLocation
	 * instead of waiting behind the loading dialog. Set by onLocationSettingsFailed and by
	 * onLocationChanged.
	 */
	boolean userRejected = false;
	private LocationHelper mLocationHelper;
	/**
	 * Static, so the alarm setup in onLocationChanged runs once per process, not once per activity
	 * instance.
	 */
	private static boolean sIsAlarmInit;
	public TabLayout tabs;
	/**
	 * Tab index read by manageColors to choose the toolbar color; initiateColorsForAzan sets it by
	 * language.
	 */
	public int selectedTab = 0;
	/**
	 * Language code read from AppSettings in onCreate; tab labels and tab colors branch on it.
	 */
	String lan = "";
	/**
	 * Raw screen position of the last ACTION_DOWN on a tab that was not yet selected.
	 */
	public float x, y;
	Toolbar toolbar;
	NavigationView navigationView;
	public View reveal;
	public View background;
	/**
	 * Starts true; when false, onCreate only calls super and onBackPressed skips the drawer and
	 * settings handling.
	 */
	boolean isMainActivity = true;
	/**
	 * Index of the last tab touched while unselected; -1 until such a touch.
	 */
	public int mTabClicked = -1;
    /**
     * Holds the latest instance started with a destination other than 6, until it is destroyed. A
     * later launch with destination 6 finishes that instance.
     */
    static MainActivity myThis;

	public Toolbar getToolbar() {
		return toolbar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Locks portrait before the layout is set, for every launch.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (isMainActivity) {
			Resources resources = getResources();
			Configuration configuration = resources.getConfiguration();
			// The saved language is applied to the resources before setContentView, so the layout
			// inflates with strings in that language.
			lan = AppSettings.getInstance(getApplicationContext()).getLanguage();
			Locale newLocale = new Locale(lan);
			configuration.locale = newLocale;
			resources.updateConfiguration(configuration, resources.getDisplayMetrics());

			setContentView(R.layout.activity_main);

			searchRelative = (RelativeLayout) findViewById(R.id.searchRelative);
			tabs = (TabLayout) findViewById(R.id.tabs);
			background = findViewById(R.id.background);
			reveal = findViewById(R.id.reveal);

			Bundle extras = getIntent().getExtras();
			// Defaults to 6, the prayer times screen, when the intent has no extras. If extras
			// exist but lack the key, getInt yields 0, which matches no case in replaceFragment,
			// so no fragment is placed.
			int fragmentID = 6;
			if (extras != null) {
				fragmentID = extras.getInt("destination");
			}
            // For destination 6 this stops the scheduling service's static audio player, sets the
            // tab colors and finishes the instance stored earlier. If that player is null, stop()
            // throws and the catch skips the colors and the finish.
            if (fragmentID == 6){
                try {
                    SalaatSchedulingService.audioPlayer.stop();
                    initiateColorsForAzan();
                    if (myThis != null) {
                        myThis.finish();
                    }
                } catch (NullPointerException ignored) {

                }
            } else {
                myThis = this;
            }
			// The toolbar must be found before replaceFragment below, because manageColors sets
			// its background.
			toolbar = (Toolbar) findViewById(R.id.toolbar);
			TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);

			ImageView mobilyLogo = (ImageView) toolbar.findViewById(R.id.mobilyCircle);
			// Tapping the logo opens MobilyServicesActivity and passes the drawer's current color
			// as the "color" extra.
			mobilyLogo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent servicesIntent = new Intent(MainActivity.this, MobilyServicesActivity.class);
					servicesIntent.putExtra("color", getNavigationViewColor());
					startActivity(servicesIntent);
				}
			});
			toolbarTitle.setText(getResources().getString(R.string.main_page_title));

			replaceFragment(fragmentID);

			// setLayoutDirection needs API 17; Arabic and Urdu get a right-to-left window, and
			// other languages keep the default direction.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				String prefLanguage = AppSettings.getInstance(getApplicationContext()).getLanguage();
				if (prefLanguage.equals("ar") || prefLanguage.equals("ur")) {
					getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
				}
			}
			// Attaches the location helper before onResume, where fetchLocation expects
			// mLocationHelper to be set.
			checkLocation();
			// Needs background and reveal, found above, since it resizes both.
			setupToolbarDimens();
			// Set the toolbar as the "support action bar."
			setSupportActionBar(toolbar);
			FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

			fab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
							.setAction("Action", null).show();
				}
			});

			DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
			// Each drawer state change hides the soft keyboard, so the keyboard does not stay over
			// the open drawer.
			ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
					this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
				@Override
				public void onDrawerStateChanged(int newState) {
					super.onDrawerStateChanged(newState);
					hideKeyboard();
				}
			};
			drawer.setDrawerListener(toggle);
			toggle.syncState();
			toolbar.setNavigationIcon(R.drawable.menu);
			navigationView = (NavigationView) findViewById(R.id.nav_view);
			navigationView.setNavigationItemSelectedListener(this);
			disableNavigationViewScrollbars(navigationView);
			// Setting the navigation icon puts an ImageButton in the toolbar; each ImageButton
			// child is drawn 1.5 times larger.
			for (int i = 0; i < toolbar.getChildCount(); i++) {
				if (toolbar.getChildAt(i) instanceof ImageButton) {
					toolbar.getChildAt(i).setScaleX(1.5f);
					toolbar.getChildAt(i).setScaleY(1.5f);
				}
			}
			// Each time the activity is created, it plays the raw clip and sets the music stream
			// to volume index 7 with no flags, so no volume UI appears.
			AudioPlayer player = new AudioPlayer();
			player.play(getApplicationContext(), R.raw.labayk);
            AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,7,0);
		}
	}

    /**
     * Returns 0, fully transparent, when the background is null or has no single fill color.
     * NavigationView keeps its layout color in a MaterialShapeDrawable.
     */
    public static int getBackgroundColor(View backgroundView) {
        Drawable background = backgroundView.getBackground();
        int color = 0;
        // The fill color is checked for null before its default color is read; a shape drawable
        // without a fill color returns 0.
        if (background instanceof MaterialShapeDrawable && ((MaterialShapeDrawable) background).getFillColor() != null) {
            color = ((MaterialShapeDrawable) background).getFillColor().getDefaultColor();
        } else if (background instanceof ColorDrawable) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                color = ((ColorDrawable) background).getColor();
            } else {
                // Older platforms keep the color in a private drawable state
                try {
                    Field field = background.getClass().getDeclaredField("mState");
                    field.setAccessible(true);
                    Object object = field.get(background);
                    Field fieldColor = object.getClass().getDeclaredField("mUseColor");
                    fieldColor.setAccessible(true);
                    color = fieldColor.getInt(object);
                } catch (NoSuchFieldException e) {
                    // Where the field is missing or cannot be read, the color stays 0.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return color;
    }

    /**
     * English selects tab 0 and Arabic or Urdu selects tab 1, matching the reversed tab order in
     * tabsTouchListener. Both colors get the same value, so manageColors paints the toolbar that
     * one color. Other languages leave selectedTab and the colors unchanged.
     */
    void initiateColorsForAzan(){
        if (lan.equals("en")) {
            selectedTab = 0;
            HajjUmraFragment.FIRST_COLOR = Color.parseColor("#003357");
            HajjUmraFragment.SECOND_COLOR = Color.parseColor("#003357");
        } else if (lan.equals("ar") || lan.equals("ur")) {
            selectedTab = 1;
            HajjUmraFragment.FIRST_COLOR = Color.parseColor("#003357");
            HajjUmraFragment.SECOND_COLOR = Color.parseColor("#003357");
        }
    }

	public void changeDrawerBackgroundColor(int color) {
		navigationView.setBackgroundColor(color);
	}

	/**
	 * Goes through getBackgroundColor, so the result is 0 when the drawer background is not a
	 * single fill color.
	 */
	public int getNavigationViewColor() {
        return getBackgroundColor(navigationView);
	}

	/**
	 * Expects tabs to hold at least two tabs, since getTabAt returns null for a missing index. In
	 * Arabic and Urdu the labels are swapped, so tab 0 shows Umra. The listeners only record the
	 * touch and return false, so the tab still handles the touch and selects as usual.
	 */
	public void tabsTouchListener() {
		String text = "";
		String text2 = "";
		if (lan.equals("en")) {
			text = getResources().getString(R.string.hajj);
			text2 = getResources().getString(R.string.Umra);
		} else if (lan.equals("ar") || lan.equals("ur")) {
			text = getResources().getString(R.string.Umra);
			text2 = getResources().getString(R.string.hajj);
		}
		tabs.getTabAt(0).setCustomView(new CustomTab(this, text));
		tabs.getTabAt(0).getCustomView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Example: in English with tab 1 selected, a press on tab 0 sets mTabClicked to 0
				// and records its raw x and y; a press on the selected tab records nothing.
				if (event.getAction() == MotionEvent.ACTION_DOWN && tabs.getSelectedTabPosition() != 0) {
					mTabClicked = 0;
					x = event.getRawX();
					y = event.getRawY();
				}
				return false;
			}
		});
		tabs.getTabAt(1).setCustomView(new CustomTab(this, text2));
		tabs.getTabAt(1).getCustomView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN && tabs.getSelectedTabPosition() != 1) {
					mTabClicked = 1;
					x = event.getRawX();
					y = event.getRawY();

				}
				return false;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// An open drawer takes the first back press; otherwise the settings screen's hook runs,
		// then the default back handling.
		if (isMainActivity) {
			DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
			if (drawer.isDrawerOpen(GravityCompat.START)) {
				drawer.closeDrawer(GravityCompat.START);
			} else {
				// The settings screen turns the alarm off when no prayer is left selected.
				Fragment shown = getFragmentManager().findFragmentById(R.id.content_main);
				if (shown instanceof SettingsFragment) {
					((SettingsFragment) shown).onBackPressed();
				}
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings action is consumed here with no further effect.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public int getStatusBarHeight() {
		int statusBarHeight = 0;
		// Looks up the platform's status_bar_height dimension by name; returns 0 when that
		// resource id is not found.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}

	public int getActionBarSize() {
		TypedValue tv = new TypedValue();
		// Resolves the theme's actionBarSize and converts it to pixels; returns 0 when the
		// attribute does not resolve.
		if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		return 0;
	}

	private void setupToolbarDimens() {
		// Logs status bar height plus action bar height; the sum is not used in the layout below.
		Log.d(LOG_TAG, "setupToolbarDimens: " + (getStatusBarHeight() + getActionBarSize()));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		toolbar.setLayoutParams(params);
		// The 145 is added as raw pixels, not dp. Example: with a 168 px action bar, background
		// and reveal both become 313 px tall.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getActionBarSize() + 145);
		background.setLayoutParams(params2);
		reveal.setLayoutParams(params2);
	}

	void checkLocation() {
		// Reuses a helper already attached under the tag, so a recreated activity does not add a
		// second one.
		mLocationHelper = (LocationHelper) getFragmentManager().findFragmentByTag("location_fragment");
		// Create the helper fragment for the first time
		if (mLocationHelper == null) {
			mLocationHelper = LocationHelper.newInstance();
			// Add the fragment and give it a tag ('location_fragment')
			getFragmentManager().beginTransaction().add(mLocationHelper, "location_fragment").commit();
		}
	}

	private void disableNavigationViewScrollbars(NavigationView navigationView) {
		if (navigationView != null) {
			// Expects the NavigationView's first child to be its menu view; the cast fails if
			// another type is first.
			NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
			if (navigationMenuView != null) {
				navigationMenuView.setVerticalScrollBarEnabled(false);
			}
		}
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();

		if (id == R.id.importantNumbers) {

			// Important numbers opens only when the saved flags show the user is both subscribed
			// and charged; otherwise an alert is shown, tinted with the drawer color.
			if (AppSettings.isSubscribedFromPreferences(this) && AppSettings.isChargedFromPreferences(this)) {
				replaceFragment(4);
			} else {
				AlertsManager.notSubscribedAction(this, getNavigationViewColor());
			}
		} else if (id == R.id.qiblaDirection) {
			replaceFragment(5);
		} else if (id == R.id.prayerTimes) {
			replaceFragment(6);
		} else if (id == R.id.settings) {
			replaceFragment(7);
		} else if (id == R.id.about) {
			replaceFragment(8);
		} else if (id == R.id.hajjUmra) {
			// Hajj and Umra use id -1, which turns the toolbar transparent and shows the tabs.
			replaceFragment(-1);
		}

		// The drawer closes after any item, and returning true marks the item as selected.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	public void hideKeyboard() {
		// Does nothing when no view has focus, since there is no window token to hide from.
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(
					INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	void manageColors() {
		// Reads the language from AppSettings rather than the lan field. Example: English with
		// selectedTab 1 uses SECOND_COLOR; Arabic with selectedTab 0 uses FIRST_COLOR. Any other
		// language leaves the toolbar color as it was.
		String prefLanguage = AppSettings.getInstance(getApplicationContext()).getLanguage();
		if (prefLanguage.equals("en")) {
			if (selectedTab == 0) {
				getToolbar().setBackgroundColor(HajjUmraFragment.FIRST_COLOR);
			} else {
				getToolbar().setBackgroundColor(HajjUmraFragment.SECOND_COLOR);
			}
		} else if (prefLanguage.equals("ar") || prefLanguage.equals("ur")) {
			if (selectedTab == 1) {
				getToolbar().setBackgroundColor(HajjUmraFragment.SECOND_COLOR);
			} else {
				getToolbar().setBackgroundColor(HajjUmraFragment.FIRST_COLOR);
			}
		}
	}

	void setColorsAsDefault() {
		getToolbar().setBackgroundColor(HajjUmraFragment.FIRST_COLOR);
	}

	/**
	 * Ids map as -1 Hajj/Umra, 3 stores, 4 important numbers, 5 qibla, 6 prayer times, 7 settings,
	 * 8 about; any other id leaves f null and changes nothing past the toolbar color. Ids 3, 5, 6
	 * and 7 need a position. On API 23+ without fine location permission, they request it with
	 * code 7 and place nothing now. Otherwise they try the latest fix, then the saved coordinates,
	 * then fetch or wait through showLoading.
	 */
	public void replaceFragment(int fragmentID) {
		// Every id except -1 recolors the toolbar from the tab colors, even if no fragment ends up
		// placed.
		if (fragmentID != -1) {
			manageColors();
		} else {
			getToolbar().setBackgroundColor(getResources().getColor(android.R.color.transparent));
		}
		Fragment f = null;
		switch (fragmentID) {
			case -1:
				f = new HajjUmraFragment();
				break;
			case 3:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int hasLocationPermission = ContextCompat.checkSelfPermission(this,
							Manifest.permission.ACCESS_FINE_LOCATION);
					if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
								7);
					} else {
						if (mLastLocation != null) {
							f = MobilyStoresFragment.newInstance(mLastLocation);
						} else if (AppSettings.getInstance(getApplicationContext()).getLatitude() != 0) {
							// Builds a Location from the saved float coordinates; "gps" only sets
							// its provider name.
							Location location = new Location("gps");
							location.setLongitude(
									AppSettings.getInstance(getApplicationContext()).getLongitude());
							location.setLatitude(AppSettings.getInstance(getApplicationContext()).getLatitude());
							f = MobilyStoresFragment.newInstance(location);
						} else {
							if (userRejected) {
								fetchLocation();
							} else {
								// showLoading has its own codes: 0 stores, 1 qibla, 2 prayer
								// times, 3 settings.
								showLoading(0);
							}
						}
					}
				} else {
					if (mLastLocation != null) {
						f = MobilyStoresFragment.newInstance(mLastLocation);
					} else if (AppSettings.getInstance(getApplicationContext()).getLatitude() != 0) {
						Location location = new Location("gps");
						location.setLongitude(AppSettings.getInstance(getApplicationContext()).getLongitude());
						location.setLatitude(AppSettings.getInstance(getApplicationContext()).getLatitude());
						f = MobilyStoresFragment.newInstance(location);
					} else {
						if (userRejected) {
							fetchLocation();
						} else {
							showLoading(0);
						}
					}
				}
				break;
			case 4:
				f = new ImportantNumbersFragment();
				break;
			case 5:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int hasLocationPermission = ContextCompat.checkSelfPermission(this,
							Manifest.permission.ACCESS_FINE_LOCATION);
					if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
								7);
					} else {
						if (mLastLocation != null) {
							f = QiblaFragment.newInstance(mLastLocation);
						} else if (AppSettings.getInstance(getApplicationContext()).getLatitude() != 0) {
							Location location = new Location("gps");
							location.setLongitude(
									AppSettings.getInstance(getApplicationContext()).getLongitude());
							location.setLatitude(AppSettings.getInstance(getApplicationContext()).getLatitude());
							f = QiblaFragment.newInstance(location);
						} else {
							if (userRejected) {
								fetchLocation();
							} else {
								showLoading(1);
							}
						}
					}
				} else {
					if (mLastLocation != null) {
						f = QiblaFragment.newInstance(mLastLocation);
					} else if (AppSettings.getInstance(getApplicationContext()).getLatitude() != 0) {
						Location location = new Location("gps");
						location.setLongitude(AppSettings.getInstance(getApplicationContext()).getLongitude());
						location.setLatitude(AppSettings.getInstance(getApplicationContext()).getLatitude());
						f = QiblaFragment.newInstance(location);
					} else {
						if (userRejected) {
							fetchLocation();
						} else {
							showLoading(1);
						}
					}
				}

				break;
			case 6:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int hasLocationPermission = ContextCompat.checkSelfPermission(this,
							Manifest.permission.ACCESS_FINE_LOCATION);
					if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
								7);
					} else {
						if (mLastLocation != null) {
							f = PrayerTimesFragment.newInstance(0, mLastLocation);
						} else if (AppSettings.getInstance(getApplicationContext()).getLatitude() != 0) {
							Location location = new Location("gps");
							location.setLongitude(
									AppSettings.getInstance(getApplicationContext()).getLongitude());
							location.setLatitude(AppSettings.getInstance(getApplicationContext()).getLatitude());
							f = PrayerTimesFragment.newInstance(0, location);
						} else {
							if (userRejected) {
								fetchLocation();
							} else {
								showLoading(2);
							}
						}
					}
				} else {
					if (mLastLocation != null) {
						f = PrayerTimesFragment.newInstance(0, mLastLocation);
					} else if (AppSettings.getInstance(getApplicationContext()).getLatitude() != 0) {
						Location location = new Location("gps");
						location.setLongitude(AppSettings.getInstance(getApplicationContext()).getLongitude());
						location.setLatitude(AppSettings.getInstance(getApplicationContext()).getLatitude());
						f = PrayerTimesFragment.newInstance(0, location);
					} else {
						if (userRejected) {
							fetchLocation();
						} else {
							showLoading(2);
						}
					}
				}
				break;
			case 7:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int hasLocationPermission = ContextCompat.checkSelfPermission(this,
							Manifest.permission.ACCESS_FINE_LOCATION);
					if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
								7);
					} else {
						if (mLastLocation != null) {
							f = SettingsFragment.newInstance(mLastLocation);
						} else if (AppSettings.getInstance(getApplicationContext()).getLatitude() != 0) {
							Location location = new Location("gps");
							location.setLongitude(
									AppSettings.getInstance(getApplicationContext()).getLongitude());
							location.setLatitude(AppSettings.getInstance(getApplicationContext()).getLatitude());
							f = SettingsFragment.newInstance(location);
						} else {
							if (userRejected) {
								fetchLocation();
							} else {
								showLoading(3);
							}
						}
					}
				} else {
					if (mLastLocation != null) {
						f = SettingsFragment.newInstance(mLastLocation);
					} else if (AppSettings.getInstance(getApplicationContext()).getLatitude() != 0) {
						Location location = new Location("gps");
						location.setLongitude(AppSettings.getInstance(getApplicationContext()).getLongitude());
						location.setLatitude(AppSettings.getInstance(getApplicationContext()).getLatitude());
						f = SettingsFragment.newInstance(location);
					} else {
						if (userRejected) {
							fetchLocation();
						} else {
							showLoading(3);
						}
					}
				}
				break;
			case 8:
				f = new AboutFragment();
				break;
		}
		// Visibility changes only happen when a fragment is placed, so a screen still waiting for
		// a position leaves the previous search bar and tabs as they were.
		if (f != null) {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_main, f);
			try {
				// Committing after the activity state is saved throws IllegalStateException; that
				// is swallowed, and the transaction is dropped.
				fragmentTransaction.commit();
			} catch (IllegalStateException ignored) {

			}
			// The search bar shows only for the stores screen, with its wrapper tinted in the
			// drawer color.
			if (fragmentID == 3) {
				searchRelative.setVisibility(View.VISIBLE);
				findViewById(R.id.searchWrapper).setBackgroundColor(getNavigationViewColor());
			} else {
				searchRelative.setVisibility(View.GONE);
			}
			// The tabs, reveal and background views appear only for the Hajj/Umra screen.
			if (fragmentID == -1) {
				tabs.setVisibility(View.VISIBLE);
				reveal.setVisibility(View.VISIBLE);
				background.setVisibility(View.VISIBLE);
			} else {
				tabs.setVisibility(View.GONE);
				reveal.setVisibility(View.GONE);
				background.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts one fetch on the first resume that has no fix.
		if (mLastLocation == null && !locationRequested) {
			fetchLocation();
			locationRequested = true;
		}
	}

	@Override
	protected void onDestroy() {
		mLastLocation = null;
		// Clears the static reference only if it still points here, so a newer instance's entry is
		// kept.
		if (myThis == this) {
			myThis = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For code 101, RESULT_OK retries the fetch, and a cancel or any other result goes to
		// onLocationSettingsFailed. Code 102 is ignored, and other codes go to super.
		if (requestCode == 101) {
			switch (resultCode) {
				case android.app.Activity.RESULT_OK:
					// All required changes were successfully made
					fetchLocation();
					break;
				case android.app.Activity.RESULT_CANCELED:
					// The user was asked to change settings, but chose not to
					onLocationSettingsFailed();
					break;
				default:
					onLocationSettingsFailed();
					break;
			}
		} else if (requestCode == 102) {
			// Nothing to handle for this request
		} else {

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onLocationSettingsFailed() {
		// Later location screens with no fix and no saved position will call fetchLocation instead
		// of waiting behind the loading dialog.
		userRejected = true;
		Toast.makeText(this, getResources().getString(R.string.let_app_turn_location), Toast.LENGTH_SHORT).show();
	}

	/**
	 * The dialog cannot be cancelled and stays up until a fix arrives. Unlike replaceFragment,
	 * this path does not change the toolbar color or the tabs, reveal and background views; it
	 * only toggles the search bar.
	 */
	void showLoading(final int fragmentID) {

		AsyncTask<String, String, String> asyncTask = new AsyncTask<String, String, String>() {
			ProgressDialog pDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pDialog = new ProgressDialog(MainActivity.this);
				pDialog.setMessage(getResources().getString(R.string.loading));
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}

			@Override
			protected String doInBackground(String... params) {
				// Wait until a location has been delivered, checking every 100 ms
				while (mLastLocation == null) {
					try {
						// An interrupt is ignored and the loop keeps polling.
						Thread.sleep(100);
					} catch (InterruptedException ignored) {
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				Fragment f = null;
				if (fragmentID == 0) {
					f = MobilyStoresFragment.newInstance(mLastLocation);
				}
				if (fragmentID == 1) {
					f = QiblaFragment.newInstance(mLastLocation);
				}
				if (fragmentID == 2) {
					f = PrayerTimesFragment.newInstance(0, mLastLocation);
				}
				if (fragmentID == 3) {
					f = SettingsFragment.newInstance(mLastLocation);
				}
				// The dialog is dismissed before the commit, so it closes even when the commit is
				// dropped.
				pDialog.dismiss();
				if (f != null) {
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.content_main, f);
					try {
						fragmentTransaction.commit();
					} catch (IllegalStateException ignored) {

					}
					if (fragmentID == 0) {
						searchRelative.setVisibility(View.VISIBLE);
						findViewById(R.id.searchWrapper).setBackgroundColor(getNavigationViewColor());
					} else {
						searchRelative.setVisibility(View.GONE);
					}
				}
			}
		};
		asyncTask.execute();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Code 7 is the request made by replaceFragment and fetchLocation. When granted, only
			// a fetch starts; the screen that asked is not reopened here.
			case 7: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					fetchLocation();
				} else {
					Toast.makeText(this, getResources().getString(R.string.give_location_permission), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Stores the fix and saves its coordinates as floats for the fallback in replaceFragment, then
	 * looks up the city. The first call in a process also saves the coordinates for slot 0 and
	 * reschedules the alarm.
	 */
	@Override
	public void onLocationChanged(Location location) {
		// Set lastLocation variable
		mLastLocation = location;
		// After a fix, later location screens with no current fix call fetchLocation instead of
		// waiting.
		userRejected = true;
		if (location != null) {
			AppSettings.getInstance(getApplicationContext())
					.setLongitude((float) location.getLongitude());
			AppSettings.getInstance(getApplicationContext())
					.setLatitude((float) location.getLatitude());
		}
		setCity(location);

		if (!sIsAlarmInit) {
			AppSettings.getInstance().setLatFor(0, mLastLocation.getLatitude());
			AppSettings.getInstance().setLngFor(0, mLastLocation.getLongitude());
			updateAlarmStatus();
			sIsAlarmInit = true;
		}
	}

	private void updateAlarmStatus() {
		// Always cancels first, then sets the alarm again only if slot 0 is marked as set, so a
		// disabled alarm stays off.
		AppSettings appSettings = AppSettings.getInstance(this);
		SalaatAlarmReceiver salaatAlarmReceiver = new SalaatAlarmReceiver();
		boolean isSet = appSettings.isAlarmSetFor(0);

		salaatAlarmReceiver.cancelAlarm(this);
		if (isSet) {
			salaatAlarmReceiver.setAlarm(this);
		}
	}

	void setCity(Location location) {
		Geocoder geocoder;
		// getFromLocation blocks the calling thread and asks for at most one result. An empty
		// result or an IOException leaves the saved city unchanged.
		geocoder = new Geocoder(this, Locale.getDefault());
		try {
			List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && addresses.size() > 0) {
				AppSettings.getInstance(getApplicationContext())
						.setCity(addresses.get(0).getLocality());
			}

		} catch (IOException ignored) {
		}
	}

	/**
	 * On API 23+ without permission, this requests it with code 7, and the result handler calls
	 * back here once it is granted. Otherwise it hands off to the helper, and does nothing if
	 * checkLocation has not yet set it.
	 */
	void fetchLocation() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int hasLocationPermission = ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION);
			if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 7);

			} else {
				if (mLocationHelper != null) {
					mLocationHelper.checkLocationPermissions();
				}
			}
		} else {
			if (mLocationHelper != null) {
				mLocationHelper.checkLocationPermissions();
			}
		}
	}
}
