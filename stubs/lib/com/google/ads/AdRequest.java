// Stand-in for the older Google AdMob SDK's ad request (com.google.ads.AdRequest): its error codes.
package com.google.ads;

public class AdRequest {
    /**
     * Only two codes here; the SDK also has INVALID_REQUEST and NO_FILL.
     */
    public enum ErrorCode {
        INTERNAL_ERROR,
        NETWORK_ERROR
    }
}
