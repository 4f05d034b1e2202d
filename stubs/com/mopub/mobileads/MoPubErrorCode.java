// Stand-in for the MoPub ad SDK's error codes: the one code its banner stand-in answers with.
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL
}
