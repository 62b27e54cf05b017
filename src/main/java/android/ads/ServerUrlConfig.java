/*
 * Provides one shared set of server URLs read from the url.properties asset, each decrypted with
 * AesCipher under a fixed key. getInstance builds the set on its first call and later calls only
 * replace the stored Context. reportError sends an error message through the message URL with the
 * app id and type 3. All other classes in the package send their parse failures here.
 */
package android.ads;

import android.content.Context;
import android.ads.appoffer.AesCipher;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.PropertyResourceBundle;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

/**
 * 服务器配置
 */
public final class ServerUrlConfig {
    /**
     * Built lazily on first use with no locking, so two threads calling getInstance at once can
     * each build one.
     */
    private static ServerUrlConfig instance = null;
    public String[] backupUrls;
    public String adListUrl;
    public String clickUrl;
    public String detailUrl;
    public String downloadUrl;
    public String imageUrl;
    public String initUrl;
    public String logUrl;
    public String noticeUrl;
    public String reportUrl;
    public String statUrl;
    public String wallUrl;
    public String updateUrl;
    public String recommendUrl;
    public String feedbackUrl;
    public String messageUrl;
    /**
     * Updated on every getInstance call and used by reportError for the app id and the connection.
     */
    private static Context appContext;

    private ServerUrlConfig(Context context) {
        try {
            InputStream urlStream = context.getAssets().open("url.properties");
            PropertyResourceBundle bundle;
            try {
                bundle = new PropertyResourceBundle(urlStream);
            } finally {
                urlStream.close();
            }
            // Each property key maps to one URL; a key missing from the file throws, and the catch
            // below then leaves that field and all later ones null.
            initUrl = resolveUrl("baidu",
                    bundle.getString("u1"));
            adListUrl = resolveUrl("baidu",
                    bundle.getString("u2"));
            clickUrl = resolveUrl("baidu",
                    bundle.getString("u3"));
            downloadUrl = resolveUrl("baidu",
                    bundle.getString("u4"));
            reportUrl = resolveUrl("baidu",
                    bundle.getString("u5"));
            statUrl = resolveUrl("baidu",
                    bundle.getString("u6"));
            detailUrl = resolveUrl("baidu",
                    bundle.getString("u7"));
            imageUrl = resolveUrl("baidu",
                    bundle.getString("u8"));

            noticeUrl = resolveUrl("baidu",
                    bundle.getString("u10"));
            wallUrl = resolveUrl("baidu",
                    bundle.getString("u11"));
            updateUrl = resolveUrl("baidu",
                    bundle.getString("u12"));
            recommendUrl = resolveUrl("baidu",
                    bundle.getString("u13"));
            feedbackUrl = resolveUrl("baidu",
                    bundle.getString("u14"));
            logUrl = resolveUrl("baidu",
                    bundle.getString("u9"));
            messageUrl = resolveUrl("baidu",
                    bundle.getString("u15"));
            Logger.d(detailUrl);
            Logger.d(imageUrl);
            Logger.d(noticeUrl);
            Logger.d(wallUrl);
            Logger.d(updateUrl);
            Logger.d(recommendUrl);
            Logger.d(feedbackUrl);
            // Ten fallback URLs come from keys ub1 to ub10, so backupUrls[0] comes from ub1 and
            // backupUrls[9] from ub10.
            backupUrls = new String[10];
            for (int i = 0; i < backupUrls.length; i++) {
                backupUrls[i] = resolveUrl("baidu", bundle
                        .getString("ub" + (i + 1)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ServerUrlConfig getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new ServerUrlConfig(appContext);
        }
        return instance;
    }

    /**
     * If decryption throws, the property text is returned unchanged rather than null.
     */
    private static String resolveUrl(String key, String oriUrl) {
        String resultUrl = oriUrl;
        try {
            resultUrl = AesCipher.decrypt(key, oriUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultUrl;
    }

    /**
     * URL-encodes the message as UTF-8 and requests the message URL. The response body is read and
     * thrown away. A null error goes into the query as the text "null".
     */
    public final void reportError(String error) {
        String encodedError = error;
        try {
            if (error != null) {
                encodedError = URLEncoder.encode(error, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = (messageUrl + Tools.getAPP_ID(appContext)
                + "&type=3&message=" + encodedError);
        if (!TextUtils.isEmpty(url)) {
            HttpEntity entity = Tools.connectToURLRandom(appContext,
                    url);
            if (entity != null) {
                try {
                    EntityUtils.toString(entity);
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
