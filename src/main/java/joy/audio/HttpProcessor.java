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
                int retCode;
                String response;
                HttpURLConnection conn = null;
                try {
                    byte[] body = readFile(path);

                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    conn.setFixedLengthStreamingMode(body.length);

                    OutputStream out = conn.getOutputStream();
                    try {
                        out.write(body);
                    } finally {
                        out.close();
                    }

                    retCode = conn.getResponseCode();
                    response = readText(conn, retCode);
                } catch (IOException e) {
                    Log.e("HttpProcessor", "upload failed: " + e.getMessage());
                    retCode = -1;
                    response = e.getMessage();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                ProcessResultNotify notifier = mNotifier;
                if (notifier != null) {
                    notifier.HttpUploadResult(requestID, retCode, response);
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
                int retCode;
                String response;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("GET");

                    retCode = conn.getResponseCode();
                    if (retCode == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        try {
                            byte[] data = readAll(in);
                            OutputStream out = new FileOutputStream(path);
                            try {
                                out.write(data);
                            } finally {
                                out.close();
                            }
                        } finally {
                            in.close();
                        }
                        response = path;
                    } else {
                        response = readText(conn, retCode);
                    }
                } catch (IOException e) {
                    Log.e("HttpProcessor", "download failed: " + e.getMessage());
                    retCode = -1;
                    response = e.getMessage();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                ProcessResultNotify notifier = mNotifier;
                if (notifier != null) {
                    notifier.HttpDownloadResult(requestID, retCode, response);
                }
            }
        }).start();
    }

    /**
     * Reply body as UTF-8 text; error statuses are read from the error stream, which may be
     * absent, giving "".
     */
    private static String readText(HttpURLConnection conn, int retCode) throws IOException {
        InputStream in = retCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in == null) {
            return "";
        }
        try {
            return new String(readAll(in), "UTF-8");
        } finally {
            in.close();
        }
    }

    private static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int count;
        while ((count = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, count);
        }
        return buffer.toByteArray();
    }
}
