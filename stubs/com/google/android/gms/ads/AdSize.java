// Stand-in for Google's ad SDK (not served by any registry): the banner size.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
