// Stand-in for Google Mobile Ads (MediaContent): a native ad's media; it carries nothing.
package com.google.android.gms.ads;

public interface MediaContent {
}
