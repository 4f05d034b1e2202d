// Stand-in for the wearable API's listener service base, bound through the action
// com.google.android.gms.wearable.BIND_LISTENER; a(g) takes a message and does nothing itself.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class i extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void a(g messageEvent) {
	}
}
