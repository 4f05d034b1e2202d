/*
 * Main menu activity whose ViewAnimator shows the menu as child 0, settings as child 1 and a list
 * of other apps as child 2. If a start was recorded earlier, onCreate hands off to LoadingActivity
 * and sets nothing up; otherwise it wires the banner, the loading overlay, the custom delay field
 * and the +1 button, and stops CrocodileService. Pressing start runs a chain: overlay permission
 * on Marshmallow and up, then an optional rate dialog, then startCrocodile, which packs the
 * GameSettings values into a CrocodileService intent and finishes. While the menu is shown, a
 * ShakeThread posts a shake animation for a random top-app icon to the UI handler every five
 * seconds.
 */
package com.torvelor.crocodileinphone;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.ViewAnimator;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.plus.PlusOneButton;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.torvelor.crocodileinphone.apps.AppCatalog;
import com.torvelor.crocodileinphone.apps.AppInfo;
import com.torvelor.crocodileinphone.apps.AppPrefs;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements MoPubView.BannerAdListener {

	/**
	 * Radio ids in delay-index order: index 0, 1 and 2 select these buttons, and index 2 is the
	 * one startCrocodile treats as a custom delay typed into customDelayField.
	 */
	public static final int[] delayRadioIds = { R.id.rg_immediately, R.id.rg_10sec, R.id.rg_custom };

	ViewAnimator mainAnimator;
	CheckBox randomSideBox;
	SeekBar animalZoomBar;
	LinearLayout crocodileEdgeLayout;

	Resources resources = null;

	private PlusOneButton plusOneButton;
	private MoPubView adView;

	/**
	 * Set in onResume and cleared in onPause; the shake runnable reads it on the UI thread.
	 */
	boolean resumed = false;
	/**
	 * Set by either banner callback, loaded or failed; once true, later onResume calls hide the
	 * loading overlay at once instead of showing it and starting a timer.
	 */
	boolean bannerLoaded = false;
	boolean isArabicLayout;
	boolean isTablet = false;

	/**
	 * True when the launching intent carries the displayStartApp extra; it also keeps the loading
	 * overlay hidden in onResume.
	 */
	boolean startedFromApp = false;
	/**
	 * Makes setupSettings attach its adapters and listeners only on the first visit to the
	 * settings page.
	 */
	boolean settingsInitialized = false;
	/**
	 * View index last applied by applyCrocodileView; the zoom bar's progress listener passes it to
	 * the preview.
	 */
	int crocodileView;

	EditText customDelayField;
	AppPrefs appLauncher;

	private RelativeLayout loadingLayout;
	/**
	 * Consecutive invalid custom delays; reset by a valid start and after the third failure.
	 */
	private int customDelayFailures = 0;

	/**
	 * Loop flag shared between ShakeThread, which sets it on start, and stopShakeThread, which
	 * clears it.
	 */
	private boolean shakeRunning = true;
	Handler handler = new Handler();
	ShakeThread shakeThread;

	Animation slideInLeft, slideOutRight, slideInRight, slideOutLeft;

	/**
	 * The four rotating icon views, handed to AppCatalog.init and picked from at random by the
	 * shake runnable.
	 */
	final private int[] topAppIds = { R.id.topapps_0, R.id.topapps_1, R.id.topapps_2, R.id.topapps_3 };


	/**
	 * Created in onResume; cancelled in onPause and by both banner callbacks so the hide task does
	 * not fire later.
	 */
	Timer loadingTimer;

	/**
	 * Timer tasks run on the timer's own thread, so the view change is posted to the UI thread.
	 */
	class HideLoadingTask extends TimerTask {
		public void run() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loadingLayout.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	ListView topAppsList;
	AnimalZoomPreview zoomPreview;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Display loading activity first
		if (wasStartPressed()) {
			// NEW_TASK with CLEAR_TASK makes LoadingActivity the only activity of a fresh task;
			// the return below leaves every view field of this activity unset.
			Intent i = new Intent(this, LoadingActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			finish();
			return;
		}

		resources = getResources();

		startedFromApp = wasStartedFromApp();

		setContentView(R.layout.activity_main);

		// A screen width of 600dp or more counts as a tablet and gets the tablet banner unit.
		isTablet = AppPrefs.getScreenWidthDp(this) >= 600;
		// Only the exact string "true" selects the mirrored slide directions used by the page
		// switches.
		isArabicLayout = resources.getString(R.string.isArabicLayout).compareTo("true") == 0;

		adView = findViewById(R.id.adview);
		// Below Jelly Bean the banner is hidden and never loaded, and onResume never shows the
		// loading overlay either.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			adView.setAdUnitId(getResources().getString(isTablet ? R.string.mopub_banner_tablet_id : R.string.mopub_banner_phone_id));
			adView.setBannerAdListener(this);
			adView.loadAd();

		} else
			adView.setVisibility(View.GONE);

		loadingLayout = findViewById(R.id.layout_loading);

		appLauncher = AppPrefs.getInstance(this);

		customDelayField = findViewById(R.id.ed_delay_custom);
		// Concatenating with an empty string turns the stored int into the field's text.
		customDelayField.setText("" + GameSettings.getCustomDelay(this));

		mainAnimator = findViewById(R.id.viewAnimator);

		plusOneButton = findViewById(R.id.plus_one_button);

		int play = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

		// The click listener is attached only for success, updating or update-required results;
		// any other result leaves the button without it.
		if (play == ConnectionResult.SUCCESS || play == ConnectionResult.SERVICE_UPDATING
				|| play == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
			plusOneButton.setOnPlusOneClickListener(new PlusOneButton.OnPlusOneClickListener() {
				@Override
				public void onPlusOneClick(Intent intent) {
					if (intent != null) {
						// onActivityResult reacts only to request 546, so nothing is done with the
						// result of this request.
						startActivityForResult(intent, 543);
					}
				}
			});
		}

		AppCatalog.init(this, topAppIds);

		// Any CrocodileService still running is stopped whenever the menu is created.
		stopCrocodileService();
	}

	private void stopCrocodileService() {
		stopService(new Intent(this, CrocodileService.class));
	}

	private boolean wasStartPressed() {
		return GameSettings.isPressedStart(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		resumed = true;

		plusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getPackageName(), 0);

		// The overlay is hidden at once when started from the app or after a banner callback;
		// otherwise it stays visible until the timer fires or a banner callback cancels the timer
		// first.
		if (startedFromApp || bannerLoaded) {
			loadingLayout.setVisibility(View.INVISIBLE);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				loadingLayout.setVisibility(View.VISIBLE);
				loadingTimer = new Timer();
				loadingTimer.schedule(new HideLoadingTask(), getResources().getInteger(R.integer.loadingScreen_inMainView_duration));
			}
		}

		AppCatalog.showRotatingApps(this);

		startShakeThread();

		// showDialog builds the dialog on its first call, so marking the flag only afterwards lets
		// onCreateDialog still see the first run and pick the welcome title.
		if (GameSettings.isFirstTimeAppRun(this)) {
			showDialog(4);
			GameSettings.markFirstTimeAppRunDone(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		resumed = false;

		// Timer.cancel drops the pending hide task; onResume schedules a new timer next time.
		if (loadingTimer != null)
			loadingTimer.cancel();
	}

	@Override
	protected void onDestroy() {

		// adView stays null when onCreate handed off to LoadingActivity.
		if (adView != null)
			adView.destroy();
		super.onDestroy();
		stopShakeThread();
	}

	@Override
	public void onBackPressed() {
		// From settings or the app list, Back returns to the menu instead of leaving the activity.
		if (mainAnimator.getDisplayedChild() > 0) {
			onClickBackToMainMenu(null);
		} else {
			super.onBackPressed();
		}
	}

	public void onClickInfo(View view) {
		showDialog(4);
	}

	public void onClickSettings(View view) {
		// setupSettings also loads the slide animations, which must exist before they are assigned
		// below.
		setupSettings();

		// The shake thread is stopped while the menu icons are off screen and restarted by
		// onClickBackToMainMenu.
		stopShakeThread();

		// The mirrored layout reverses the direction so the new page slides in from the left.
		if (isArabicLayout) {
			mainAnimator.setInAnimation(slideInLeft);
			mainAnimator.setOutAnimation(slideOutRight);
		} else {
			mainAnimator.setInAnimation(slideInRight);
			mainAnimator.setOutAnimation(slideOutLeft);
		}
		mainAnimator.setDisplayedChild(1);
	}

	public void onClickMoreApps(View view) {
		setupTopApps();

		stopShakeThread();

		if (isArabicLayout) {
			mainAnimator.setInAnimation(slideInLeft);
			mainAnimator.setOutAnimation(slideOutRight);
		} else {
			mainAnimator.setInAnimation(slideInRight);
			mainAnimator.setOutAnimation(slideOutLeft);
		}
		mainAnimator.setDisplayedChild(2);
	}

	public void onClickBackToMainMenu(View view) {

		// Called with a null view from onBackPressed; it refreshes the rotating apps and restarts
		// the shake thread before switching to child 0.
		AppCatalog.showRotatingApps(this);
		startShakeThread();

		if (isArabicLayout) {
			mainAnimator.setInAnimation(slideInRight);
			mainAnimator.setOutAnimation(slideOutLeft);
		} else {
			mainAnimator.setInAnimation(slideInLeft);
			mainAnimator.setOutAnimation(slideOutRight);
		}

		mainAnimator.setDisplayedChild(0);
	}

	public void onClickFacebook(View view) {

		String url = resources.getString(R.string.facebook_www);

		// If no activity can handle the intent from getFacebookIntent, the page's web address is
		// opened with a plain view intent instead.
		try {
			startActivity(AppPrefs.getFacebookIntent(getPackageManager(), url,
					resources.getString(R.string.facebook_pageID)));

		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	public void onClickTwitter(View view) {
		AppPrefs.openTwitter(this);
	}

	public void onClickShare(View view) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		// The shared text is the share_txt string followed by the store page of this package, sent
		// as plain text.
		sendIntent.putExtra(Intent.EXTRA_TEXT,
				resources.getString(R.string.share_txt) + " https://play.google.com/store/apps/details?id=" + getPackageName());
		sendIntent.setType("text/plain");

		startActivity(sendIntent);
	}

	private void setupTopApps() {

		initAnimations();

		// A new adapter is built from the catalog on every visit to the list page.
		final AppInfo[] apps = AppCatalog.getAppInfos(this);

		topAppsList = findViewById(R.id.listView_topApps);
		AppListAdapter adapter = new AppListAdapter(this, R.id.rowLayout, apps);

		topAppsList.setAdapter(adapter);

		topAppsList.setCacheColorHint(resources.getColor(R.color.mainmenu_back));

		topAppsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) {

				// Entries without a package name open the developer page; others open the store
				// page for packageName, with altPackageName passed along.
				if (apps[position].packageName == null) {
					appLauncher.openDeveloperPage(MainActivity.this, "Example Studio");

				} else {
					appLauncher.openAppPage(MainActivity.this, apps[position].packageName, apps[position].altPackageName);
				}
			}

		});

	}

	private void initAnimations() {
		// slideInLeft doubles as the marker for all four animations, which are loaded together
		// only once.
		if (slideInLeft == null) {
			slideInLeft = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
			slideOutRight = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);

			slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
			slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
		}
	}

	private void setupSettings() {
		initAnimations();

		if (settingsInitialized)
			return;

		crocodileEdgeLayout = findViewById(R.id.view_crocodileEdge);

		RadioGroup group = findViewById(R.id.rg_group);
		// The stored delay index selects the button, so it must be 0 to 2 or the array lookup
		// throws.
		group.check(delayRadioIds[GameSettings.getDelay(this)]);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// If the checked id matches none of delayRadioIds, index 1 is stored.
				int pos = 1;
				for (int i = 0; i < delayRadioIds.length; ++i) {
					if (checkedId == delayRadioIds[i]) {
						pos = i;
						break;
					}
				}
				GameSettings.setDelay(MainActivity.this, pos);
			}
		});

		CheckBox checkbox;

		checkbox = findViewById(R.id.checkbox_noticon);
		checkbox.setChecked(GameSettings.isTransparentIcon(this));
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				GameSettings.setTransparentIcon(MainActivity.this, isChecked);
			}
		});

		randomSideBox = findViewById(R.id.checkbox_randomside);
		randomSideBox.setChecked(GameSettings.isPathRandom(this));
		randomSideBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				GameSettings.setPathRandom(MainActivity.this, isChecked);
			}
		});

		checkbox = findViewById(R.id.checkbox_sound);
		checkbox.setChecked(GameSettings.isSound(this));
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				GameSettings.setSound(MainActivity.this, isChecked);
			}
		});

		checkbox = findViewById(R.id.checkbox_vibration);
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// hasVibrator exists only from Honeycomb, so older devices hide the checkbox only when no
		// vibrator service is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (vibrator == null || !vibrator.hasVibrator()) {
				checkbox.setVisibility(View.GONE);
			}
		} else {
			if (vibrator == null) {
				checkbox.setVisibility(View.GONE);
			}
		}

		// A hidden vibration checkbox gets neither its stored state nor a listener.
		if (checkbox.getVisibility() != View.GONE) {
			checkbox.setChecked(GameSettings.isVibration(this));
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					GameSettings.setVibration(MainActivity.this, isChecked);
				}
			});
		}

		Spinner spinner;

		spinner = findViewById(R.id.crocodile_edge);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.crocodile_edge, R.layout.spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(GameSettings.getEdge(this));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				GameSettings.setEdge(MainActivity.this, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});


		spinner = findViewById(R.id.crocodile_view);
		adapter = ArrayAdapter.createFromResource(this, R.array.crocodile_view, R.layout.spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(GameSettings.getView(this));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				GameSettings.setView(MainActivity.this, position);
				applyCrocodileView(position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		zoomPreview = findViewById(R.id.iv_zoomPreview);

		animalZoomBar = findViewById(R.id.sb_animalZoom);
		// This first progress uses the size of view 0; applyCrocodileView below replaces the
		// maximum and progress for the stored view.
		animalZoomBar.setProgress(GameSettings.getSize(this, 0));
		animalZoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The size is saved only when a drag ends, under the view stored at that moment;
				// during the drag only the preview changes.
				int view = GameSettings.getView(MainActivity.this);
				GameSettings.setSize(MainActivity.this, seekBar.getProgress(), view);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				zoomPreview.setZoom(seekBar.getProgress(), crocodileView);
			}
		});

		// Runs after every view is looked up, since applyCrocodileView touches the edge layout,
		// random-side box, zoom bar and preview.
		applyCrocodileView(GameSettings.getView(this));

		settingsInitialized = true;
	}

	private void applyCrocodileView(int view) {
		// View 0 hides the edge chooser and shows the random-side box, and any other view does the
		// reverse; each view has its own zoom maximum and stored size.
		crocodileView = view;

		crocodileEdgeLayout.setVisibility(view == 0 ? View.GONE : View.VISIBLE);
		GameSettings.setView(this, view);
		randomSideBox.setVisibility(view != 0 ? View.GONE : View.VISIBLE);
		// The maximum is set before the progress because SeekBar clamps progress to the current
		// maximum; switching to view 1 sets the maximum from settings_zoom_max_crocodile_2, then
		// the progress from getSize(this, 1).
		animalZoomBar.setMax(getResources().getInteger(
				view == 0 ? R.integer.settings_zoom_max_crocodile_1 : R.integer.settings_zoom_max_crocodile_2));
		int zoom = GameSettings.getSize(this, view);
		animalZoomBar.setProgress(zoom);
		zoomPreview.setZoom(zoom, view);
	}

	public void onClickStart(View view) {
		// From Marshmallow on, the overlay permission is checked before the rate-or-start step.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkOverlayPermission();
		} else {
			checkRateOrStart();
		}
	}

	private void startCrocodile() {
		int delayIndex = GameSettings.getDelay(this);

		// Index 2 is the custom delay, so the typed text is checked and saved before anything
		// starts.
		if (delayIndex == 2) {
			// Get custom delay from ed text
			String strCustomDelay = customDelayField.getText().toString().trim();

			int customDelay;
			try {
				customDelay = Integer.parseInt(strCustomDelay);

				// Accepts 0 to 600 inclusive; text such as "abc" or the value 601 both reach the
				// catch, which counts a failure and returns without starting.
				if (customDelay < 0 || customDelay > 600) {
					throw new Exception();
				}
				GameSettings.setCustomDelay(this, customDelay);
			} catch (Exception e) {
				onCustomDelayInvalid();
				return;
			}
		}

		customDelayFailures = 0;

		// Every current setting travels as an extra, including both stored sizes, whichever view
		// is chosen.
		Intent i = new Intent(this, CrocodileService.class);
		i.putExtra("bundle.delay.index", delayIndex);
		i.putExtra("bundle.delay.time", GameSettings.getCustomDelay(this));
		i.putExtra("bundle.transparent.icon", GameSettings.isTransparentIcon(this));
		i.putExtra("bundle.crocodile_size1", GameSettings.getSize(this, 0));
		i.putExtra("bundle.crocodile_size2", GameSettings.getSize(this, 1));
		i.putExtra("bundle.crocodile_sound", GameSettings.isSound(this));
		i.putExtra("bundle.crocodile_view", GameSettings.getView(this));
		i.putExtra("bundle.crocodile_randompath", GameSettings.isPathRandom(this));
		i.putExtra("bundle.crocodile_vibration", GameSettings.isVibration(this));
		i.putExtra("bundle.crocodile_edge", GameSettings.getEdge(this));

		startService(i);

		// Recorded so the next onCreate of this activity redirects to LoadingActivity.
		GameSettings.setPressedStart(this, true);

		finish();
	}

	private void onCustomDelayInvalid() {
		customDelayFailures++;

		// On the third straight failure the field and the stored value are reset to 15 and the
		// count starts over; every failure shows dialog 1.
		if (customDelayFailures > 2) {
			customDelayField.setText("15");
			GameSettings.setCustomDelay(this, 15);
			customDelayFailures = 0;
		}

		showDialog(1);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than 1 to 4 return null.
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
			case 1:
				builder.setTitle(R.string.incorrect_customdelay);
				builder.setIcon(R.mipmap.ic_launcher);
				builder.setMessage(R.string.incorrect_customdelay_msg);
				builder.setPositiveButton(R.string.ok, null);
				dialog = builder.create();
				break;

			case 2: // Rate engine dialog
				builder.setTitle(R.string.app_name);
				builder.setIcon(R.mipmap.ic_launcher);
				builder.setMessage(R.string.ratemsg);
				// Rating marks the app as rated and opens its own store page without starting;
				// declining starts the crocodile at once.
				builder.setPositiveButton(R.string.rateok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						GameSettings.setRated(MainActivity.this);

						String myAppPackage = getPackageName();

						appLauncher.openAppPage(MainActivity.this, myAppPackage, myAppPackage);
					}
				});
				builder.setNegativeButton(R.string.rateno, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						startCrocodile();
					}
				});
				dialog = builder.create();
				break;


			case 3:
				builder.setTitle(R.string.permission_title);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setMessage(R.string.permission_msg);
				// Asking again restarts the permission flow; cancel only closes the dialog.
				builder.setPositiveButton(R.string.permission_again, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						checkOverlayPermission();
					}
				});
				builder.setNegativeButton(R.string.permission_cancel, null);
				dialog = builder.create();
				break;


			case 4:
				// The title depends on the first-run flag at the moment the dialog is first built.
				int title = GameSettings.isFirstTimeAppRun(this) ? R.string.dialog_info_welcome : R.string.app_name;

				builder.setTitle(title);
				builder.setIcon(R.mipmap.ic_launcher);
				builder.setMessage(R.string.dialog_info_msg);
				builder.setPositiveButton(R.string.ok, null);

				dialog = builder.create();

				break;

		}
		return dialog;
	}

	private boolean wasStartedFromApp() {
		Bundle extras = getIntent().getExtras();
		// A missing extras bundle counts as not started from the app.
		return extras != null && extras.getBoolean("com.torvelor.main.displayStartApp");
	}


	@TargetApi(Build.VERSION_CODES.M)
	private void checkOverlayPermission() {
		// Without the permission the overlay settings screen for this package opens with request
		// 546 and the flow continues in onActivityResult; with it, the rate-or-start step runs at
		// once.
		if (!Settings.canDrawOverlays(this)) {
			Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
			startActivityForResult(intent, 546);
		} else {
			checkRateOrStart();
		}
	}

	private void checkRateOrStart() {
		// Rate engine code:
		if (GameSettings.hasAppsRunAtLeastOnce(this) && // Don't display rate dialog on first app run
				!GameSettings.isRated(this) && // Do not display if already rated
				(System.currentTimeMillis() - GameSettings.getRatedTime(this) > 5 * 60 * 1000)) { // Do not display again until 5 min (300000ms) has passed

			// The time is recorded before showing, so the dialog cannot return within five
			// minutes; this path starts nothing unless the user declines.
			GameSettings.setRatedTime(this);
			showDialog(2);
		} else {
			// Each start that skips the dialog marks a run, so the very first start never shows
			// it.
			GameSettings.markAppsRunAtLeastOnce(this);
			startCrocodile();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the overlay settings request is handled here.
		if (requestCode == 546) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// On Oreo and later the permission is read 500 ms after the result arrives;
				// earlier versions read it at once.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						recheckOverlayPermission();
					}
				}, 500);

			} else {
				recheckOverlayPermission();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void recheckOverlayPermission() {
		// Still denied shows dialog 3, which can send the user back to the settings screen.
		if (!Settings.canDrawOverlays(this)) {
			showDialog(3);
		} else {
			checkRateOrStart();
		}
	}

	private void startShakeThread() {
		// A new thread is created only when none is held, so repeated onResume or Back calls do
		// not stack threads.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && shakeThread == null) {
			shakeThread = new ShakeThread();
			shakeThread.start();
		}
	}

	private void stopShakeThread() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// The flag is cleared first, then interrupt ends the thread at its sleep.
			shakeRunning = false;

			if (shakeThread != null) {
				shakeThread.interrupt();
				shakeThread = null;
			}
		}
	}

	public class ShakeThread extends Thread {

		public void run() {

			shakeRunning = true;

			while (shakeRunning) {
				try {
					// Every 5 seconds, one random icon from topAppIds shakes if it is visible and
					// the activity is resumed. An interrupt from stopShakeThread ends this thread,
					// even when a newer thread has set the flag again.
					ShakeThread.sleep(5000);

					// The handler was created with the activity on the UI thread, so the posted
					// runnable can touch views.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (resumed) {
								Random r = new Random();
								int iconIdx = r.nextInt(topAppIds.length);
								View v = findViewById(topAppIds[iconIdx]);
								if (v != null && v.getVisibility() == View.VISIBLE) {
									Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.icon_shake);
									v.startAnimation(anim);
								}
							}
						}
					});
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {

				}
			}
		}
	}


	@Override
	public void onBannerLoaded(MoPubView banner) {
		// Cancelling the timer stops the hide task from firing later; the flag lets later onResume
		// calls skip the overlay.
		if (loadingTimer != null)
			loadingTimer.cancel();

		loadingLayout.setVisibility(View.INVISIBLE);
		bannerLoaded = true;
	}

	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		// A failed banner is handled like a loaded one, so the overlay never waits on an ad that
		// will not come.
		if (loadingTimer != null)
			loadingTimer.cancel();

		loadingLayout.setVisibility(View.INVISIBLE);
		bannerLoaded = true;
	}

	@Override
	public void onBannerClicked(MoPubView banner) {}
	@Override
	public void onBannerExpanded(MoPubView banner) {}
	@Override
	public void onBannerCollapsed(MoPubView banner) {}

}
