/*
 * Renders one ad row and starts its download. bindAd fills the icon and title, then shows either
 * the ad memo or live download progress, and sets the open or install label from the page's
 * installed check. Tapping the row or its right part hands a download request to the page. Icons
 * come from the shared ImageManager: loads are skipped while the page is scrolling, and a loaded
 * bitmap is matched to rows through the logo URL tag.
 */
package android.ads.appoffer;

import android.content.Context;
import android.ads.AdInfo;
import android.ads.AppConnect;
import android.ads.ImageDownloaderCallback;
import android.ads.ImageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

final class AppItemView extends RelativeLayout implements ImageDownloaderCallback,View.OnClickListener {
	private int position;
	private AdInfo adInfo;
	private int listType;
	final RecommendPage page;
	
	public AppItemView(RecommendPage pPage, Context context){
		super(context);
		page = pPage;
		View.inflate(context,page.getResourceId("android_ad_wall_recommend_item","layout"), this);
		iconView = (ImageView)findViewById(page.getResourceId("icon","id"));
		operationView = (TextView)findViewWithTag("txtOperation");
		titleView = (TextView)findViewWithTag("txtTitle");
		memoView = (TextView)findViewWithTag("txtTips");
		itemLayout = (RelativeLayout)findViewWithTag("offersItem");
		rightLayout = (RelativeLayout)findViewWithTag("rightLayout");
		downloadingLayout = findViewWithTag("downloadingLayout");
		progressBar = (ProgressBar)findViewWithTag("progressBar");
	}
	
	private ImageView iconView;
	private TextView operationView;
	private TextView titleView;
	private TextView memoView;
	private RelativeLayout itemLayout;
	private RelativeLayout rightLayout;
	private View downloadingLayout;
	private ProgressBar progressBar;
	/**
	 * Rebinds the last ad with the same position and list type, so bindAd must have run at least
	 * once; RecommendPage.onRefresh uses this to update download progress.
	 */
	public final void refresh(){
		this.bindAd(position, this.adInfo, this.listType);
	}
	public final void bindAd(int position,AdInfo pAdInfo,int pListType){
		// The package-name tag lets RecommendPage.onRefresh find this row with findViewWithTag.
		this.setTag(pAdInfo.packageName);
		this.listType = pListType;
		this.position = position;
		this.adInfo = pAdInfo;
		ImageManager imageManager = AppConnect.getInstance(getContext())
				.getImageManager();
		Bitmap bmp = imageManager.getBitmap(pAdInfo.logo);
		// Tagging the icon with its URL lets onImageLoaded find whichever row shows this logo when
		// the bitmap arrives, even after this view was reused.
		iconView.setTag(pAdInfo.logo);
		if (bmp == null) {
			iconView.setImageResource(android.R.drawable.sym_def_app_icon);
			// No load is queued during a fling or touch scroll; the scroll listeners call
			// notifyDataSetChanged on idle, which rebinds the row and queues the load then.
			if(page.scrolling==false){
				imageManager.loadImage(pAdInfo.logo, position, this);
			}
		} else {
			iconView.setImageBitmap(bmp);
		}
		titleView.setText(pAdInfo.title);
		DownloadManager dm = DownloadManager.getInstanse(getContext());
		if(dm.isDownloading(pAdInfo.packageName)){
			this.downloadingLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setMax(100);
			operationView.setVisibility(View.GONE);
			titleView.setVisibility(View.INVISIBLE);
			DownloadTask info =dm.getDownloadTask(pAdInfo.packageName) ;
			if(info!=null){
				// rate is read as a percentage against the max of 100; with 5 MB of a 20 MB file
				// and rate 25, the memo shows the two formatted sizes followed by 25%.
				progressBar.setProgress(info.rate);
				if(info.downloaded>0){
					memoView.setText(
							(Formatter.formatFileSize(getContext(), info.downloaded)
					 +"/"+Formatter.formatFileSize(getContext(), info.fileSize) 
					 +"    "+info.rate+"%"));
				}else{
					memoView.setText("正在获取文件大小，请稍后...");
				}
			}else{
				progressBar.setProgress(0);
				memoView.setText("正在获取文件信息...");
			}
		}else{
			operationView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			this.downloadingLayout.setVisibility(View.INVISIBLE);
			titleView.setVisibility(View.VISIBLE);
			memoView.setText(pAdInfo.memo);
		}
		// This runs after the download branch, so an installed app shows its memo text even while
		// a task for it exists.
		if(page.isInstalled(pAdInfo.packageName)){
			operationView.setText("打开");
			memoView.setText(pAdInfo.memo);
		}else{
			operationView.setText("安装");
		}
		this.itemLayout.setOnClickListener(this);
		this.rightLayout.setOnClickListener(this);
	}
	@Override
	public final void onClick(View pView) {
		DownloadParams param;
		// The file goes to a download folder on mounted external storage, otherwise to the
		// activity's cache directory.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			 param = new DownloadParams(adInfo.adId,DownloadType.Recommend,0,adInfo.link, adInfo.title,adInfo.packageName,new File(Environment.getExternalStorageDirectory(),"download")
		,adInfo.point.intValue(),adInfo.message,adInfo.memo,adInfo.offersType);
		}else{
			 param = new DownloadParams(adInfo.adId,DownloadType.Recommend,0,adInfo.link, adInfo.title,adInfo.packageName,page.activity.getCacheDir()
		,adInfo.point.intValue(),adInfo.message,adInfo.memo,adInfo.offersType);
		}
		page.startDownload(param);
	}
	@Override
	public final void onImageLoaded(Bitmap pBitmap, String pUrl, int pPosition) {
		if (pBitmap != null) {
			// All three lists are searched because the same ad can appear in more than one list; a
			// null bitmap leaves the default icon in place.
			ImageView imgview1 = (ImageView) page.firstList.findViewWithTag(pUrl);
			ImageView imgview2 = (ImageView) page.secondList.findViewWithTag(pUrl);
			ImageView imgview3 = (ImageView) page.thirdList.findViewWithTag(pUrl);
			if (imgview1 != null) {
				imgview1.setImageBitmap(pBitmap);			
			}
			if (imgview2 != null) {
				imgview2.setImageBitmap(pBitmap);			
			}
			if (imgview3 != null) {
				imgview3.setImageBitmap(pBitmap);			
			}
		}
	}

}
