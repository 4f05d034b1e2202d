package com.torvelor.crocodileinphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Splash between a started crocodile and the menu. Clears the pressed-start flag, takes the
 * crocodile off the screen when asked to, then opens MainActivity without its loading overlay.
 */
public class LoadingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ImageViewCustom(this));

		GameSettings.setPressedStart(this, false);

		if (getIntent().getBooleanExtra("com.torvelor.loading.removeAnimal", false)) {
			Intent stop = new Intent(this, CrocodileService.class);
			stop.putExtra("bundle.stop_service", true);
			startService(stop);
		}

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(LoadingActivity.this, MainActivity.class);
				i.putExtra("com.torvelor.main.displayStartApp", true);
				startActivity(i);
				finish();
			}
		}, getResources().getInteger(R.integer.loadingScreen_duration));
	}
}
