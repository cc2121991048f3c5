// Stand-in for Twitter Kit's OAuthSigning: builds OAuth Echo headers signed with OAuth 1.0a (HMAC-SHA1).
package com.twitter.sdk.android.core;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the two OAuth Echo headers for the verify-credentials call: the provider URL and an OAuth
 * 1.0a Authorization value. The oauth_ parameters stay sorted in a TreeMap, form the signature
 * base string, are signed with HMAC-SHA1 keyed by the encoded consumer and token secrets, then are
 * written out with the signature.
 */
public class OAuthSigning {
    private static final String VERIFY_CREDENTIALS_URL =
            "https://api.twitter.com/1.1/account/verify_credentials.json";

    private final TwitterAuthConfig mAuthConfig;
    private final TwitterAuthToken mAuthToken;

    public OAuthSigning(TwitterAuthConfig authConfig, TwitterAuthToken authToken) {
        mAuthConfig = authConfig;
        mAuthToken = authToken;
    }

    public Map<String, String> getOAuthEchoHeadersForVerifyCredentials() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Auth-Service-Provider", VERIFY_CREDENTIALS_URL);
        headers.put("X-Verify-Credentials-Authorization", getAuthorizationHeader("GET", VERIFY_CREDENTIALS_URL));
        return headers;
    }

    private String getAuthorizationHeader(String method, String url) {
        // Sorted by name, as the signature base string needs them.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("oauth_consumer_key", mAuthConfig.getConsumerKey());
        params.put("oauth_nonce", UUID.randomUUID().toString().replace("-", ""));
        params.put("oauth_signature_method", "HMAC-SHA1");
        params.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("oauth_token", mAuthToken.token);
        params.put("oauth_version", "1.0");

        StringBuilder paramString = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (paramString.length() > 0) paramString.append('&');
            paramString.append(encode(param.getKey())).append('=').append(encode(param.getValue()));
        }
        String baseString = method + "&" + encode(url) + "&" + encode(paramString.toString());
        String key = encode(mAuthConfig.getConsumerSecret()) + "&" + encode(mAuthToken.secret);
        params.put("oauth_signature", sign(key, baseString));

        StringBuilder header = new StringBuilder("OAuth ");
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (header.length() > 6) header.append(", ");
            header.append(encode(param.getKey())).append("=\"").append(encode(param.getValue())).append('"');
        }
        return header.toString();
    }

    private static String sign(String key, String baseString) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(baseString.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Percent-encodes as RFC 3986 asks: everything but letters, digits and "-._~".
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
