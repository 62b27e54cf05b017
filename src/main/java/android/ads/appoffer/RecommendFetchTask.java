package android.ads.appoffer;

import android.ads.AdListResult;
import android.ads.AppConnect;
import android.ads.AdVersionStore;
import android.ads.Logger;
import android.ads.ServerUrlConfig;
import android.ads.Tools;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;

/**
 * OfferFetchTask's twin for the recommend page: fetches the recommend list off the UI thread and
 * replaces apprecommend.json when the reply parses to a non-empty list.
 */
@SuppressWarnings("rawtypes")
final class RecommendFetchTask extends AsyncTask {
	final RecommendPage owner;

	RecommendFetchTask(RecommendPage owner) {
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchOffers();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// Shows the spinner only on the first load. A page that already shows a list keeps it
		// while refreshing.
		owner.loadingBar.setVisibility(owner.loaded ? View.GONE : View.VISIBLE);
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (!isCancelled()) {
			owner.loadingBar.setVisibility(View.GONE);
			// A failed fetch shows the error only when nothing is loaded yet. Otherwise the cached
			// list stays on screen.
			if (!((Boolean) result).booleanValue()) {
				if (!owner.loaded)
					RecommendPage.showLoadError(owner);
			} else {
				// On success the list is reread from the file just written, not from the reply in
				// memory.
				owner.loadAdsFromCache();
			}
		}
	}

	private Boolean fetchOffers() {
		// Returns false without a request when there is no ads id or no connection.
		if (TextUtils.isEmpty(Tools.getADS_ID(owner.activity)) || !Tools.isConnect(owner.activity)) {
			return Boolean.FALSE;
		}
		AdVersionStore store = AppConnect.getInstance(owner.activity).getAdManager(owner.activity);
		// The format arguments in order are: the ads id, "1", the stored recommend version, and
		// the app id.
		String url = String.format(ServerUrlConfig.getInstance(owner.getAppContext()).recommendUrl, Tools.getADS_ID(owner.activity), "1",
				store.getRecommendVersion(), Tools.getAPP_ID(owner.activity));
		HttpEntity entity = Tools.connectToURLRandom(owner.activity, url + "&sdk_version=2.8.1_R");
		if (entity == null)
			return Boolean.FALSE;
		try {
			String data = Tools.toString(entity.getContent());
			if (!TextUtils.isEmpty(data)) {
				AdListResult result = new AdListResult();
				result.parse(owner.activity, data);
				if (result.adList.size() > 0) {
					Logger.d("recommend ad updated adVer:" + result.version + " adVer2:" + result.version2 + " size:" + result.adList.size());
					// Writes to a temp file first, so a partial write never replaces
					// apprecommend.json.
					File tempFile = new File(owner.activity.getCacheDir(), "apprecommend_temp.json");
					FileOutputStream out = new FileOutputStream(tempFile);
					out.write(data.getBytes("UTF-8"));
					out.close();
					if (Tools.moveTo(owner.activity.getFileStreamPath("apprecommend.json"), tempFile)) {
						// The version is stored only after the move succeeds. A failed move leaves
						// the old version, so the next fetch asks again.
						store.setRecommendVersion(result.version2);
						return Boolean.TRUE;
					}
				}
			}
		} catch (IOException e) {
			Logger.e(e.getMessage());
		}
		return Boolean.FALSE;
	}
}
