/*
 * Moves voice files to and from the voice server for JoyAudioLib. Each transfer runs on its own
 * worker thread and its outcome goes to the notifier given to init: the HTTP status and reply
 * text, or -1 and the exception message when the request could not be made.
 */
package joy.audio;

import android.app.Activity;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class HttpProcessor {
    private static HttpProcessor sInstance = null;

    /**
     * Set by init; reports are skipped while it is null.
     */
    private ProcessResultNotify mNotifier = null;
    private Activity mActivity = null;

    public static synchronized HttpProcessor getInstance() {
        if (sInstance == null) {
            sInstance = new HttpProcessor();
        }

        return sInstance;
    }

    public void init(ProcessResultNotify notifier, Activity activity) {
        mNotifier = notifier;
        mActivity = activity;
    }

    /**
     * Joins every key of json with its value as "k=v&k=v", both URL-encoded as UTF-8.
     */
    public String makeHttpParams(JSONObject json) {
        StringBuilder params = new StringBuilder();
        Iterator<String> keys = json.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                if (params.length() > 0) {
                    params.append('&');
                }
                params.append(URLEncoder.encode(key, "UTF-8"));
                params.append('=');
                params.append(URLEncoder.encode(json.optString(key), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return params.toString();
    }

    /**
     * POSTs the bytes of the file at path to url on a new thread and reports the status and reply
     * text through HttpUploadResult.
     */
    public void httpPostFile(final String url, final String requestID, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int retCode = -1;
                String response;
                try {
                    byte[] body = readAll(new FileInputStream(path));
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                    retCode = conn.getResponseCode();
                    response = new String(readReply(conn, retCode), "UTF-8");
                } catch (IOException e) {
                    Log.e("HttpProcessor", "upload failed: " + e.getMessage());
                    response = e.getMessage();
                }
                if (mNotifier != null) {
                    mNotifier.HttpUploadResult(requestID, retCode, response);
                }
            }
        }).start();
    }

    /**
     * GETs url on a new thread. On 200 the reply is written to path and path is reported through
     * HttpDownloadResult; any other status is reported with the reply text.
     */
    public void httpDownload(final String url, final String requestID, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int retCode = -1;
                String response;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    retCode = conn.getResponseCode();
                    byte[] reply = readReply(conn, retCode);
                    if (retCode == HttpURLConnection.HTTP_OK) {
                        OutputStream out = new FileOutputStream(path);
                        out.write(reply);
                        out.close();
                        response = path;
                    } else {
                        response = new String(reply, "UTF-8");
                    }
                } catch (IOException e) {
                    Log.e("HttpProcessor", "download failed: " + e.getMessage());
                    response = e.getMessage();
                }
                if (mNotifier != null) {
                    mNotifier.HttpDownloadResult(requestID, retCode, response);
                }
            }
        }).start();
    }

    /**
     * The reply body; error statuses are read from the error stream, which may be absent.
     */
    private static byte[] readReply(HttpURLConnection conn, int retCode) throws IOException {
        InputStream in = retCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
        return in == null ? new byte[0] : readAll(in);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int count;
        while ((count = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, count);
        }
        in.close();
        return buffer.toByteArray();
    }
}
