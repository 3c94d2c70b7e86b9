// Stand-in for the Google Mobile Ads SDK's mediation request (com.google.android.gms.ads.mediation.MediationAdRequest).
package com.google.android.gms.ads.mediation;

/**
 * Empty here; the SDK's interface declares targeting getters.
 */
public interface MediationAdRequest {
}
