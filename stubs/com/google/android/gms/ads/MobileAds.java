// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it shows no ad and calls no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
