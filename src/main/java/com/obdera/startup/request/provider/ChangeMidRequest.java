/*
 * Volley POST request that submits an SSO user ID, an old mid and the app name, signed with MD5,
 * and turns the XML reply into ContentValues. Volley calls getUrl and getParams to send the form.
 * It then calls parseNetworkResponse to decode and parse the body, and deliverResponse to hand the
 * result to the listener given at construction.
 */
package com.obdera.startup.request.provider;

import android.content.ContentValues;
import android.content.Context;
import android.util.Xml;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.crypto.MD5;
import com.obdera.framework.utils.PhoneUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChangeMidRequest extends Request<ContentValues> {

    private Context mContext;
    private String api = "http://portal.example/interface/changeMid.php";
    private String ssouid;
    private String oldmid;
    private String appname;
    private Response.Listener<ContentValues> mListener;

    public ChangeMidRequest(Context context, String sSO, String oldMid, Response.ErrorListener errorListener,
            Response.Listener<ContentValues> listener) {
        // The URL given here is empty; the getUrl override below supplies api instead.
        super(Method.POST, "", errorListener);
        this.mContext = context;
        this.ssouid = sSO;
        this.oldmid = oldMid;
        // appname is read once at construction, so the same value is both signed and sent.
        this.appname = BaseVolleyApplication.appName;
        this.mListener = listener;
    }

    @Override
    protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
        try {
            String result = null;
            if (response != null) {
                // Decodes the body using the charset named in the response headers.
                result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            }
            // Parse failures surface from parse as RuntimeException. They are caught below and
            // become a VolleyError for the error listener.
            return Response.success(result != null ? parse(result) : null, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    protected void deliverResponse(ContentValues response) {
        deliverValues(response);
    }

    /**
     * A null listener means the result is dropped.
     */
    protected void deliverValues(ContentValues response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public String getUrl() {
        return api;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        // The signed input is ssouid, old mid and app name concatenated, followed by a fixed
        // suffix. For example, "s1", "m2" and "app" are hashed as "s1m2app" followed by that
        // suffix.
        String key = ssouid + oldmid + appname + "androidYOUR_PKEY_SALT";
        String pkey = MD5.getMD5(key);
        // memberlevel and memberkey are fixed values and are not part of the signature.
        params.put("memberlevel", "android");
        params.put("memberkey", "YOUR_MEMBER_KEY");
        params.put("ssouid", ssouid);
        params.put("mid", oldmid);
        params.put("appname", appname);
        params.put("version", PhoneUtil.getVerName(mContext));
        params.put("pkey", pkey);
        return params;
    }

    private ContentValues parse(String xmlString) {

        ContentValues contentValues = null;

        int event = 0;
        // Only the text of code and msg elements is kept; every other element is skipped.
        XmlPullParser parse = Xml.newPullParser();
        if (xmlString != null) {
            try {
                parse.setInput(new ByteArrayInputStream(xmlString.getBytes()), "utf-8");
                event = parse.getEventType();

                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        // The values object only exists once START_DOCUMENT is seen, which a pull
                        // parser reports first after setInput.
                        contentValues = new ContentValues();
                        break;
                    case XmlPullParser.START_TAG:
                        if (parse.getName().equals("code")) {
                            // nextText reads the element's text and moves past its end tag. A
                            // repeated code or msg element overwrites the earlier value.
                            contentValues.put("code", parse.nextText());
                        } else if (parse.getName().equals("msg")) {
                            contentValues.put("msg", parse.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                    }
                    event = parse.next();
                }
            } catch (XmlPullParserException e) {
                // Parser errors are rethrown unchecked so that parseNetworkResponse reports them
                // as a VolleyError.
                throw new RuntimeException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return contentValues;
    }

}
