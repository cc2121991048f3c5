// Stand-in for Google Play services' Api: names one API that a GoogleApiClient can be built with.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

    /**
     * Options that an API is added with.
     */
    public interface ApiOptions {
    }
}
