// Stand-in for the wearable API's received message (the watch is a device and is not rebuilt):
// a() gives the message's path.
package com.google.android.gms.wearable;

public interface g {
	String a();
}
