/*
 * Hosts the recommended-apps screen: three pager pages with one ad list each (all ads, offersType
 * 1, offersType 2), tab buttons that switch pages, and a back button. loadOffers builds the views,
 * fills the lists from the cached apprecommend.json, then starts a remote fetch task. Each list
 * shows a growing prefix of its backing list, extended by its scroll listener. The scrolling flag,
 * the tab handler and onRefresh tie item views, listeners and download progress together.
 */
package android.ads.appoffer;

import android.app.Activity;
import android.app.AlertDialog;
import android.ads.AdInfo;
import android.ads.AdListResult;
import android.ads.Logger;
import android.ads.Tools;
import android.ads.ViewPagerAdapter;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RecommendPage  extends OfferListBase implements View.OnClickListener{
	private RecommendFetchTask loadTask;
	private LayoutInflater inflater;
	ProgressBar loadingBar;
	/**
	 * Message code shared by PageChangeListener and TabHandler for page-selected messages.
	 */
	int pageMessage = 0;
	private List pageViews; 
	private ViewPager viewPager;
	private ViewPagerAdapter pagerAdapter;
	private View firstPage = null;
	private View secondPage = null;
	private View thirdPage = null;
	ListView firstList;
	ListView thirdList;
	ListView secondList;
	AppAdapter firstAdapter;
	AppAdapter thirdAdapter;
	AppAdapter secondAdapter;
	/**
	 * Full backing lists for the three tabs; the adapters hold only the part shown so far.
	 */
	ArrayList allAds = new ArrayList();
	ArrayList type1Ads = new ArrayList();
	ArrayList type2Ads = new ArrayList();
	Button tabFirst;
	Button tabSecond;
	Button tabThird;
	private Button backButton;
	private TextView titleView;
	private TextView pointsView;
	private List adList;
	/**
	 * Set by the three scroll listeners while a list moves; AppItemView skips icon loads while it
	 * is true.
	 */
	boolean scrolling = false;
	View footerView = null;
	View secondFooterView = null;
	View thirdFooterView = null;
	/**
	 * True only after the cache produced a non-empty list.
	 */
	boolean loaded = false;
	private Object lock = new Object();
	/**
	 * Created with the page, so its messages run on the thread that constructed the page.
	 */
	Handler tabHandler = new TabHandler(this);
	public RecommendPage(Activity pActivity) {
		super(pActivity);
	}

	final void loadRemoteOffers(){
		// An earlier task is cancelled before a new one starts.
		if(this.loadTask!=null){
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new RecommendFetchTask(this);
		loadTask.execute(new Void[0]);
	}

	/**
	 * Retry calls loadRemoteOffers again; cancel finishes the activity.
	 */
	static void showLoadError(RecommendPage page){
		AlertDialog.Builder builder = new AlertDialog.Builder(page.activity);
		builder.setTitle("提示");
		builder.setMessage("获取列表数据失败，请重试!");
		builder.setPositiveButton("重试", new RetryClickListener(page));
		builder.setNegativeButton("取消", new ExitClickListener(page));
		builder.show();
	}
	
	@Override
	public final void loadOffers() {
		// The layout must be set before any of the view lookups below.
		setLayout(getResourceId("android_ad_wall_offer_layout","layout"));
		tabFirst = (Button) findView(getResourceId("btn_title_f","id"));
		tabSecond = (Button) findView(getResourceId("btn_title_s","id"));
		tabThird = (Button) findViewByTag("btn_title_t");
		tabFirst.setOnClickListener(this);
		tabSecond.setOnClickListener(this);
		tabThird.setOnClickListener(this);
		pageViews = new ArrayList();   
		inflater = this.activity.getLayoutInflater(); 
		int contentLayoutId = getResourceId("android_ad_wall_offer_content_layout","layout"); 
		// All three pages inflate the same content layout, so each list is found by the same
		// appList tag inside its own page.
		firstPage = inflater.inflate(contentLayoutId, null);  
		secondPage = inflater.inflate(contentLayoutId, null);  
		thirdPage  = inflater.inflate(contentLayoutId, null); 
		pageViews.add(firstPage);
		pageViews.add(secondPage);
		pageViews.add(thirdPage);
		pagerAdapter  = new ViewPagerAdapter(pageViews);
		viewPager = (ViewPager)findViewByTag("viewpagerLayout");
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		this.loadingBar = (ProgressBar)findViewByTag("loadingBar");
		
		int footerViewRes = getResourceId("android_ad_footer_loading_bar","layout");
		footerView = View.inflate(activity,footerViewRes, null);
		  firstList = (ListView) firstPage.findViewWithTag("appList");
		  // Each footer is added before setAdapter, which older ListView versions require.
		  firstList.addFooterView(footerView,null,false);
		 // The list type 0, 1 or 2 is passed on to every row this adapter binds.
		 firstAdapter = new AppAdapter(this,activity,0);
		 firstList.setAdapter(firstAdapter);
		  secondList = (ListView) secondPage.findViewWithTag("appList");
		  secondFooterView = View.inflate(activity,footerViewRes, null);
		  secondList.addFooterView(secondFooterView,null,false);
		 secondAdapter = new AppAdapter(this,activity,1);
		 secondList.setAdapter(secondAdapter);
		  thirdList = (ListView) thirdPage.findViewWithTag("appList");
		  thirdFooterView = View.inflate(activity,footerViewRes, null);
		  thirdList.addFooterView(thirdFooterView,null,false);
		 thirdAdapter = new AppAdapter(this,activity,2);
		 thirdList.setAdapter(thirdAdapter);

		firstList .setOnScrollListener(new FirstListScrollListener(this));
		secondList.setOnScrollListener(new SecondListScrollListener(this));
		thirdList .setOnScrollListener(new ThirdListScrollListener(this));
		viewPager.setOnPageChangeListener(new PageChangeListener(this)); 
		backButton =( Button)  findViewByTag("btnBack");
		titleView = (TextView)findViewByTag("txtHeadTitle");
		titleView.setText("免费热门软件推荐");
		pointsView =(TextView)findViewByTag("txtPoints");
		pointsView.setVisibility(View.GONE);
		 View gold = findViewByTag("ivGold");
		  gold.setVisibility(View.INVISIBLE);
		  backButton.setOnClickListener(new BackClickListener(this));
		  // Cached ads fill the lists at once; the remote fetch runs afterwards.
		  this.loadAdsFromCache();
		  this.loadRemoteOffers();
	}
	@Override
	public final void refreshOffers(){
		// Rebinding the visible rows picks up changes such as install state.
		if(this.firstAdapter!=null)this.firstAdapter.notifyDataSetChanged();
		if(this.thirdAdapter!=null)this.thirdAdapter.notifyDataSetChanged();
		if(this.secondAdapter!=null)this.secondAdapter.notifyDataSetChanged();
	}
	@Override
	public final void loadInstalledApps() {
		this.loadAdsFromCache();
	}
	@Override
	public final void stopHandler() {
		// Clearing the reference lets loadRemoteOffers start a fresh task later.
		if(loadTask!=null&&!loadTask.isCancelled()){
			this.loadTask.cancel(true);
			this.loadTask = null;
		}
	}
	/**
	 * Reads apprecommend.json from the app's files directory and, when it parses to a non-empty
	 * list, rebuilds the three backing lists and adapters. A missing file, empty text or empty
	 * list falls through to loaded = false with the loading bar shown. The lock serializes calls
	 * to this method.
	 */
	public final void loadAdsFromCache() {
		synchronized (lock) {
			try {
				File adFile = activity.getFileStreamPath("apprecommend.json");
				FileInputStream in = new FileInputStream(adFile);
				String data = Tools.toString(in);
				if (!TextUtils.isEmpty(data) ) {
					AdListResult mResult = new AdListResult();
					mResult.parse(activity, data);
					if(mResult.adList!=null&&mResult.adList.size()>0){
						Logger.d(RecommendPage.class,
								"loadAdsFromCacheFile:" + mResult.adList.size());
						adList = mResult.adList;
						// Notifications are switched off so each clear and add does not redraw;
						// the explicit notifyDataSetChanged calls below redraw once.
						firstAdapter.setNotifyOnChange(false);
						firstAdapter.clear();
						secondAdapter.setNotifyOnChange(false);
						secondAdapter.clear();
						thirdAdapter.setNotifyOnChange(false);
						thirdAdapter.clear();
						if(allAds.size()>0)
							allAds.clear();
						if(type1Ads.size()>0)
							type1Ads.clear();
						if(type2Ads.size()>0)
							type2Ads.clear();
						
						// the first list takes every shown ad, the other two by offersType; each adapter starts with at most 10
						final int adSize = adList.size();
						for (int adIndex = 0; adIndex < adSize; ++adIndex) {
							AdInfo adInfo = (AdInfo) adList.get(adIndex);
							// Null entries and ads that canShowAd rejects are left out of every
							// list, including the backing lists used for paging.
							if (adInfo == null || !canShowAd(adInfo)) {
								continue;
							}
							if (firstAdapter.getCount() < 10) {
								firstAdapter.add(adList.get(adIndex));
							}
							allAds.add(adList.get(adIndex));
							// Ads of any other offersType appear only in the first list.
							if (((AdInfo)adList.get(adIndex)).offersType == 1) {
								if (secondAdapter.getCount() < 10) {
									secondAdapter.add(adList.get(adIndex));
								}
								type1Ads.add(adList.get(adIndex));
							} else if (((AdInfo)adList.get(adIndex)).offersType == 2) {
								if (thirdAdapter.getCount() < 10) {
									thirdAdapter.add(adList.get(adIndex));
								}
								type2Ads.add(adList.get(adIndex));
							}
						}
						
						// adComparator sorts only the up to 10 items each adapter holds; later
						// pages are appended in backing-list order.
						firstAdapter.sort(adComparator);
						firstAdapter.notifyDataSetChanged();
						secondAdapter.sort(adComparator);
						secondAdapter.notifyDataSetChanged();
						thirdAdapter.sort(adComparator);
						thirdAdapter.notifyDataSetChanged();
						// The footer stays only while more than 10 shown items exist.
						if( allAds.size()<=10)firstList.removeFooterView(footerView);
						if(type1Ads.size()<=10)secondList.removeFooterView(secondFooterView);
						if(type2Ads.size()<=10)thirdList.removeFooterView(thirdFooterView);
						loaded = true;
						return;
					} 
				}
			} catch (FileNotFoundException e) {
			}
		}
		loaded = false;
		loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View pView) {
		// Tabs are matched by tag, so each tab button needs its tag set in the layout, including
		// the two found by id. Changing the page then fires onPageSelected, which re-highlights
		// the tabs.
		String tag = (String)pView.getTag();
		if("btn_title_f".equals(tag)){
			this.viewPager.setCurrentItem(0);
		}else if("btn_title_s".equals(tag)){
			this.viewPager.setCurrentItem(1);
		}else if("btn_title_t".equals(tag)){
			this.viewPager.setCurrentItem(2);
		}
	}
	@Override
	public void onRefresh() {
		// Each key is a package name, and rows carry their package name as tag, so only rows with
		// a download task are rebound to show current progress.
		Set keys =DownloadManager.getInstanse(activity).getTaskMap().keySet();
		for(Iterator itor = keys.iterator();itor.hasNext();){
			String key = (String)itor.next();
			View view =	firstList.findViewWithTag(key);
			if(view!=null)((AppItemView)view).refresh();
			view =	secondList.findViewWithTag(key);
			if(view!=null)((AppItemView)view).refresh();
			view =	thirdList.findViewWithTag(key);
			if(view!=null)((AppItemView)view).refresh();
		}
	}


}
