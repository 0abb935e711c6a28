package com.jalrevex.math.net;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.jalrevex.math.JalrevexApplication;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The app's one network layer. It builds the request for each server call; callers add it to
 * getRequestQueue(). Every URL, its own endpoints and the absolute ones it is handed, goes to the
 * scheme, host and port of the server setting, keeping its path and query.
 */
public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    private static String server = "http://www.studyhelper.example";

    private RequestQueue requestQueue;

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /** Points every request at baseUrl (only its scheme, host and port count). */
    public static void setServer(String baseUrl) {
        server = baseUrl;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // What Volley.newRequestQueue builds; that class also names the legacy Apache client, which is gone.
            requestQueue = new RequestQueue(new DiskBasedCache(new File(JalrevexApplication.getInstance().getCacheDir(),
                    "volley")), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    /** Answers how many banner pages are live. */
    public Request<JSONObject> createBannerRequest(String userKey, ResponseListener listener) {
        return json("/client/banners", null, listener, "userKey", userKey);
    }

    /** Fetches a page as a String. */
    public Request<String> createRequest(String url, ResponseListener listener) {
        return new StringRequest(rewrite(url), listener::onResponse, listener);
    }

    public Request<JSONObject> searchComposition(String key, String gradeKey, String subjectKey, String wordKey,
                                                 int pageIndex, int pageSize, ResponseListener listener) {
        return json("/client/composition/search", null, listener, "key", key, "grade", gradeKey,
                "subject", subjectKey, "words", wordKey, "page", pageIndex, "size", pageSize);
    }

    public Request<JSONObject> searchQuestion(String text, ResponseListener listener) {
        return json("/client/question/search", null, listener, "text", text);
    }

    /** Posts the JPEG at imagePath; an unreadable file is sent empty, which the server refuses. */
    public Request<JSONObject> searchImage(String imagePath, ResponseListener listener) {
        File file = new File(imagePath);
        byte[] image = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(image);
        } catch (IOException e) {
            image = new byte[0];
        }
        return json("/client/question/image", image, listener);
    }

    public Request<JSONObject> requestAuthCode(String tel, boolean changeMode, ResponseListener listener) {
        return json("/client/authcode", null, listener, "tel", tel, "change", changeMode);
    }

    /** boundPhone, when it differs from tel, is the number the login re-binds to tel. */
    public Request<JSONObject> login(String tel, String code, double latitude, double longitude, String boundPhone,
                                     ResponseListener listener) {
        return json("/client/login", null, listener, "tel", tel, "code", code, "lat", latitude,
                "lng", longitude, "bound", boundPhone);
    }

    public Request<JSONObject> requestProvinces(ResponseListener listener) {
        return json("/client/area", null, listener, "parent", "0");
    }

    public Request<JSONObject> requestCities(String provinceCode, ResponseListener listener) {
        return json("/client/area", null, listener, "parent", provinceCode);
    }

    public Request<JSONObject> requestDistricts(String cityCode, ResponseListener listener) {
        return json("/client/area", null, listener, "parent", cityCode);
    }

    /** schoolType is the page of R.array.schools: 0 primary, 1 junior, 2 senior. */
    public Request<JSONObject> requestSchools(String areaCode, int schoolType, ResponseListener listener) {
        return json("/client/schools", null, listener, "area", areaCode, "type", schoolType);
    }

    /** The url on the server setting, for pages the web view loads itself. */
    public static String rewrite(String url) {
        return onServer(url).toString();
    }

    private static Uri.Builder onServer(String url) {
        Uri base = Uri.parse(server);
        return Uri.parse(url).buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority());
    }

    /** A GET with the name/value pairs as query (null values left out), or a JPEG POST of body. */
    private static Request<JSONObject> json(String path, final byte[] body, ResponseListener listener, Object... params) {
        Uri.Builder url = onServer(path);
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                url.appendQueryParameter((String) params[i], String.valueOf(params[i + 1]));
            }
        }
        return new JsonObjectRequest(body == null ? Request.Method.GET : Request.Method.POST, url.toString(), null,
                listener::onResponse, listener) {
            @Override
            public byte[] getBody() {
                return body;
            }

            @Override
            public String getBodyContentType() {
                return "image/jpeg";
            }
        };
    }
}
