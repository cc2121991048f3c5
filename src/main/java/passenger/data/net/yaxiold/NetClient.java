/*
 * Sends form-encoded HTTPS requests and returns the response as JSON. request builds a fixed
 * header set, can add a SHA-1 signature parameter through getSignature, and calls execute. execute
 * opens a TLSv1.2 connection, sends the parameters in the query string for GET or in the body for
 * PUT/POST, follows one 301/302/303 redirect to an https URL, and parses the body. Any exception
 * is printed and becomes a null return, so callers get null for network, TLS and parse failures
 * alike. APP_HEADER is shared static state: once set, every later request sends it as a header
 * with value "True".
 */
package passenger.data.net.yaxiold;

import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

import passenger.util.UtilDate;
import passenger.util.UtilEncryption;
import passenger.util.log.Logger;

public class NetClient {
    /**
     * 45 seconds, used for both the connect and read timeouts of the first connection. The
     * redirect connection keeps its defaults.
     */
    private static final int TIMEOUT = 45 * 1000;

    /**
     * Sent as a header on every first connection, named app_version for GET and app_ver for
     * PUT/POST.
     */
    public static final String APP_VER_CODE = String.valueOf(183);
    /**
     * Built once at class load from the default locale, with underscores turned into hyphens, so
     * en_US becomes en-US. It is sent only on the redirect request, as Accept-Language.
     */
    private static final String LOCALE_HEADER = Locale.getDefault().toString().replace("_", "-");
    public static String APP_HEADER = null;

    /**
     * The caller's extraPairs list is changed: signing adds timestamp and signature entries and
     * sorts the list by name.
     */
    public static JSONObject request(String url, List<Pair<String, String>> extraPairs, final String method, boolean signRequest) {
        if (extraPairs == null) {
            extraPairs = new ArrayList<>();
        }

        if (signRequest) {
            // getSignature adds the timestamp and sorts before the signature pair is appended, so
            // the signature comes last and is not part of the signed text.
            extraPairs.add(getSignature(extraPairs));
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Client-Os", "Android");
        headers.put("App-Package", "com.example.passengers");
        if (APP_HEADER != null) {
            headers.put(APP_HEADER, "True");
        }

        try {
            JSONObject object = execute(url, extraPairs, method, headers, true);
            if (object != null) {
                return object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static JSONObject request(String url, List<Pair<String, String>> extraPairs, final String method) {
        // The three-argument form always signs.
        return request(url, extraPairs, method, true);
    }

    /**
     * Only GET, PUT and POST open a connection. enableTimeout and headers apply to the first
     * connection only.
     */
    private static JSONObject execute(String base, List<Pair<String, String>> extraPairs, String method, Map<String, String> headers, boolean enableTimeout) throws IOException, JSONException, NoSuchAlgorithmException, KeyManagementException {
        HttpsURLConnection urlConnection = null;
        HttpURLConnection connection = null;
        boolean followRedirects = false;

        // A new TLSv1.2 context with default key and trust managers is built on every call.
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(null, null, new SecureRandom());

        if (method.equals("GET")) {
            // GET leaves the request method at its default and puts all parameters, signature
            // included, in the query string.
            URL url = new URL(base + "?" + getQuery(extraPairs));
            Logger.d(method + " " + url.toString());

            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            urlConnection.setRequestProperty("app_version", APP_VER_CODE);

            if (enableTimeout) {
                urlConnection.setConnectTimeout(TIMEOUT);
                urlConnection.setReadTimeout(TIMEOUT);
            }

            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    Logger.d(entry.getKey() + ": " + entry.getValue());
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
        } else if (method.equals("PUT") || method.equals("POST")) {
            URL url = new URL(base);

            Logger.d(method + " " + url.toString());

            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("app_ver", APP_VER_CODE);

            if (enableTimeout) {
                urlConnection.setConnectTimeout(TIMEOUT);
                urlConnection.setReadTimeout(TIMEOUT);
            }

            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    Logger.d(entry.getKey() + ": " + entry.getValue());
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // These must be set before getOutputStream, which connects; setting them once
            // connected fails.
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod(method);

            OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
            // The body uses the same encoding as a GET query, so pairs (a,"1") and (b,"x y") give
            // "a=1&b=x+y".
            String body = getQuery(extraPairs);
            Logger.d(body);
            out.write(body);
            out.close();
        }

        try {
            int status = urlConnection.getResponseCode();

            // Only 301, 302 and 303 trigger a redirect. Other non-200 statuses fall through to
            // getInputStream, which throws IOException for codes of 400 and above.
            if (status != HttpURLConnection.HTTP_OK) {
                if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER) {
                    followRedirects = true;
                }
            }

            String parse;
            JSONObject json;
            if (followRedirects) {
                // get redirect URL from "location" header field
                String newUrl = urlConnection.getHeaderField("Location");

                // pass the cookie along to the redirect target
                String cookies = urlConnection.getHeaderField("Set-Cookie");
                // Location is resolved against the original URL, so a relative path works. A
                // non-https target is refused.
                URL redirectUrl = new URL(urlConnection.getURL(), newUrl);
                if (!"https".equalsIgnoreCase(redirectUrl.getProtocol())) {
                    throw new IOException("Unsupported redirect protocol: " + redirectUrl.getProtocol());
                }
                connection = (HttpURLConnection) redirectUrl.openConnection();
                // The cookie is forwarded only when the redirect stays on the same host.
                if (redirectUrl.getHost().equalsIgnoreCase(urlConnection.getURL().getHost())) {
                    connection.setRequestProperty("Cookie", cookies);
                }
                connection.addRequestProperty("Accept-Language", LOCALE_HEADER);
                connection.addRequestProperty("User-Agent", "Mozilla");
                connection.addRequestProperty("Referer", "google.com");

                Logger.d("Redirect to URL : " + newUrl);

                // get the new data
                InputStream in = new BufferedInputStream(connection.getInputStream());
                // The redirect body must be JSON. Unlike the direct path there is no raw fallback,
                // so a parse failure throws.
                parse = streamToString(in);
                in.close();
                json = new JSONObject(parse);
            } else {
                // otherwise read the response normally; non-JSON text is kept under "raw"
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                Logger.d(urlConnection.getResponseCode() + " " + urlConnection.getResponseMessage());

                String responseString = streamToString(in);
                Logger.d(responseString);

                json = new JSONObject();

                try {
                    // A non-JSON body is wrapped, so a body of OK gives {"raw":"OK"} and an empty
                    // body gives {"raw":""}.
                    json = new JSONObject(responseString);
                } catch (Exception e) {
                    if (responseString == null) {
                        throw new org.json.JSONException("String cannot be converted to JSONObject");
                    }
                    json.put("raw", responseString);
                }

                in.close();
            }

            return json;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String streamToString(InputStream is) {
        // The \A delimiter makes the whole stream one token. An empty stream returns "".
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /**
     * Joins the pairs as name=value with &. A null value gives "name=" with nothing after it.
     */
    private static String getQuery(List<Pair<String, String>> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Pair<String, String> pair : params) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.first, "UTF-8"));
            result.append("=");
            if (pair.second != null) {
                result.append(URLEncoder.encode(pair.second, "UTF-8"));
            } else {
                result.append("");
            }
        }

        return result.toString();
    }

    /**
     * Signs the parameters sorted by String.compareTo, so uppercase names come before lowercase
     * ones, with apikey appended after the sort. For params b=2,a=1 and timestamp t, the signed
     * text is a=1&b=2&timestamp=t&apikey=..., with + turned into %20 before SHA-1. The key pair is
     * removed afterwards, so it is not sent, while timestamp stays in params.
     */
    public static Pair getSignature(List<Pair<String, String>> params) {
        params.add(new Pair<>("timestamp", UtilDate.getSignatureTimestamp()));
        Collections.sort(params, (nvp1, nvp2) -> nvp1.first.compareTo(nvp2.first));
        Pair apiKeyPair = new Pair<>("apikey", "YOUR_API_KEY");
        params.add(apiKeyPair);
        String tobeSigned = format(params, "utf-8").replace("+", "%20");
        String signature = UtilEncryption.toSHA1(tobeSigned.getBytes());
        params.remove(apiKeyPair);
        return new Pair<>("signature", signature);
    }

    /**
     * Works like getQuery but accepts any Pair type and an encoding name. Null values encode as
     * empty.
     */
    public static String format(final List<? extends Pair> parameters, final String encoding) {
        final StringBuilder result = new StringBuilder();
        for (final Pair parameter : parameters) {
            final String encodedName = encode(parameter.first.toString(), encoding);
            final String value = parameter.second == null ? "" : parameter.second.toString();
            final String encodedValue = value != null ? encode(value, encoding) : "";
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(encodedName);
            result.append("=");
            result.append(encodedValue);
        }

        return result.toString();
    }

    /**
     * A null encoding falls back to ISO-8859-1. An unsupported one is rethrown as
     * IllegalArgumentException.
     */
    private static String encode(final String content, final String encoding) {
        try {
            return URLEncoder.encode(content, encoding != null ? encoding : "ISO-8859-1");
        } catch (UnsupportedEncodingException problem) {
            throw new IllegalArgumentException(problem);
        }
    }
}
