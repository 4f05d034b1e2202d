/*
 * Listens for Wearable messages and starts CrocodileService when the path equals
 * "/button_pressed", ignoring case; other paths go to the base class. On Marshmallow and up a
 * start needs overlay permission, and without it only a toast is shown. The start intent carries
 * the same extras as MainActivity's, and it records a pressed start, so the main activity next
 * redirects to LoadingActivity.
 */
package com.torvelor.crocodileinphone;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class WearMessageListenerService extends WearableListenerService {

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {

		if (messageEvent.getPath().equalsIgnoreCase("/button_pressed")) {
			handleButtonPressed();
		} else {
			super.onMessageReceived(messageEvent);
		}
	}


	@TargetApi(Build.VERSION_CODES.M)
	private void handleButtonPressed() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkOverlayAndStart();
		} else {
			startCrocodile();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void checkOverlayAndStart() {
		if (!Settings.canDrawOverlays(this)) {
			Toast.makeText(this, R.string.wearable_run_info, Toast.LENGTH_LONG).show();
		} else {
			startCrocodile();
		}
	}

	private void startCrocodile() {
		Intent i = new Intent(this, CrocodileService.class);
		// The delay index is fixed at 0 instead of the stored choice, while the stored custom
		// delay is still sent.
		i.putExtra("bundle.delay.index", 0);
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

		GameSettings.setPressedStart(this, true);
	}

}
