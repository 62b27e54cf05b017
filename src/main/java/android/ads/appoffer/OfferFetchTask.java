/*
 * Downloads the offer wall list in the background for an OfferWallView and caches it. onPreExecute
 * shows the owner's loading bar only when it has no data yet; fetchOffers runs off the UI thread
 * and yields true only when a non-empty list was parsed and moved into place as wall_offers.json.
 * onPostExecute then hides the bar and either reloads the owner's local offers or, when nothing
 * was loaded before, shows the failure dialog.
 */
package android.ads.appoffer;

import android.ads.AdListResult;
import android.ads.AppConnect;
import android.ads.Logger;
import android.ads.ServerUrlConfig;
import android.ads.Tools;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

@SuppressWarnings("rawtypes")
final class OfferFetchTask extends AsyncTask {
	final OfferWallView owner;
	OfferFetchTask(OfferWallView pOwner){
		owner = pOwner;
	}
	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchOffers();
	}
	@Override
	protected final void onPostExecute(Object result) {
		Boolean success = (Boolean)result;
		super.onPostExecute(success);
		if(!this.isCancelled()){
			owner.loadingBar.setVisibility(View.GONE);
			if(success==false){
				// A failed refresh stays silent when older data is already on screen.
				if(owner.dataLoaded==false)
					owner.showLoadFailedDialog();
			}else {
					owner.loadLocalOffers();
			}
		}
	}
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		owner.loadingBar.setVisibility(owner.dataLoaded?View.GONE:View.VISIBLE);
	}
	
	private Boolean fetchOffers(){
		// The ads id comes from manifest meta-data; without it no request is made.
		if(TextUtils.isEmpty( Tools.getADS_ID(owner.activity))){
			Logger.e("no <meta-data android:value=\"XX\" android:name=\"WABAO_ADS_ID\"></meta-data> in AndroidManifest.xml");
			return false;
		}
		if(Tools.isConnect(owner.activity)==false){
			return false;
		}
		// The URL template is filled with the ads id, a fixed "1", the stored wall offer version
		// and the app id; the SDK version parameter is appended afterwards.
		String url = String.format(ServerUrlConfig.getInstance(owner.getAppContext()).adListUrl, Tools.getADS_ID(owner.activity),"1",AppConnect.getInstance(owner.activity)
						.getAdManager(owner.activity).getWallOfferVersion(),Tools.getAPP_ID(owner.activity));
		Logger.e("offerId:"+AppConnect.getInstance(owner.activity)
				.getAdManager(owner.activity).getWallOfferVersion());
		HttpEntity entity = Tools.connectToURLRandom(owner.activity, url+"&sdk_version=2.8.1_R");
		if (entity == null)
			return false;
		// the response goes to a temp file first; it replaces the cached offer list only when it parses to a non-empty list
		File tempFile = new File( owner.activity.getCacheDir(), "wall_offers_temp.json");
		FileOutputStream fout;
		FileInputStream fin;
		InputStream in;
		try {
			fout = new FileOutputStream(tempFile);
			in = entity.getContent();
			try {
				byte[] bb = new byte[1024];
				int offset = -1;
				// read returns -1 at end of stream; offset holds each chunk's byte count, so only
				// bytes actually read are written.
				while ((offset = in.read(bb, 0, bb.length)) != -1) {
					fout.write(bb, 0, offset);
				}
				fout.flush();
			} finally {
				fout.close();
				in.close();
			}
			fin = new FileInputStream(tempFile);
			String data = Tools.toString(fin);
			fin.close();
			if (!TextUtils.isEmpty(data)) {
				Logger.d("offer ad:"+data);
				AdListResult mResult = new AdListResult();
				mResult.parse(owner.activity, data);
				// A reported parse failure only raises a toast in test mode, posted to the UI
				// thread because this runs in the background; the list check below still decides
				// the result.
				if(mResult.loaded==false){
					if(AppConnect.isTest()==true)
						owner.activity.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(owner.activity, "解析数据出错", Toast.LENGTH_LONG).show();
							}
						});
				} 
				if(mResult.adList!=null&&mResult.adList.size()>0){
					Logger.d("offer ad updated adVer:"+mResult.version+" adVer2:"+mResult.version2+" size:"+mResult.adList.size());
					File offerFile = owner.activity.getFileStreamPath("wall_offers.json");
					boolean moveResult = Tools.moveTo(offerFile, tempFile);
					// The stored version changes only after a successful move, so a failed move
					// keeps the previous version.
					if(moveResult){
						AppConnect.getInstance(owner.getAppContext())
								.getAdManager(owner.getAppContext()).setWallOfferVersion(mResult.version2);
						return Boolean.valueOf(true);
					}
				}
			}
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached on an empty body, an empty list, a failed move or any caught exception.
		return Boolean.valueOf(false);
	}
}
