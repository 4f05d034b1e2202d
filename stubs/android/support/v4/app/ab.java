// Stand-in for the support library's notification compat builder: ab.d hands each call on to
// android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class ab {

	public static class d {
		private final Notification.Builder builder;

		public d(Context context) {
			builder = new Notification.Builder(context);
		}

		/** Small icon. */
		public d a(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		/** Title. */
		public d a(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		/** Text. */
		public d b(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		/** Content intent. */
		public d a(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		/** Auto-cancel. */
		public d a(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		public Notification a() {
			return builder.build();
		}
	}
}
