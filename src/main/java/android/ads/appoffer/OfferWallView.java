/*
 * Builds a three-page offer wall: a ViewPager whose pages each hold a ListView, one for all offers
 * and one each for offers of type 1 and type 2, switched by three tab buttons. loadOffers() wires
 * the views and adapters, shows offers cached in wall_offers.json, then starts OfferFetchTask for
 * fresh data. loadLocalOffers() filters the cache into the static validOffers lists while each
 * adapter shows only its first ten entries, keeping a loading footer when more remain. Download
 * progress reaches rows through onRefresh(), which looks up row views by task key.
 */
package android.ads.appoffer;

import android.app.Activity;
import android.app.AlertDialog;
import android.ads.AdInfo;
import android.ads.AdListResult;
import android.ads.AppConnect;
import android.ads.InstalledAppInfo;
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

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class OfferWallView extends OfferListBase implements View.OnClickListener {
	private static final String WALL_OFFER_LIST_FILENAME = "wall_offers.json";
	/**
	 * Static, so shared across instances: every offer passing the filters in loadLocalOffers, as a
	 * whole and by offersType, including those beyond the ten each adapter shows.
	 */
	public static ArrayList<AdInfo> validOffers = new ArrayList<AdInfo>();
	public static ArrayList<AdInfo> validOffersType1 = new ArrayList<AdInfo>();
	public static ArrayList<AdInfo> validOffersType2 = new ArrayList<AdInfo>();

	private Button backButton;
	int pageIndex = 0;
	TextView pointsText;
	ListView listAll;
	ListView listType1;
	ListView listType2;
	Button tabFirst;
	Button tabSecond;
	Button tabThird;
	ProgressBar loadingBar;
	OfferListAdapter adapterAll;
	OfferListAdapter adapterType1;
	OfferListAdapter adapterType2;
	private OfferFetchTask loadTask;
	boolean scrolling = false;
	private List<AdInfo> offerList;
	private ViewPager viewPager;
	private ViewPagerAdapter pagerAdapter;
	private LayoutInflater inflater;
	private List<View> pageViews;
	private View pageViewAll = null;
	private View pageViewType1 = null;
	private View pageViewType2 = null;

	View footerView = null;
	View footerViewType1 = null;
	View footerViewType2 = null;

	boolean dataLoaded = false;
	/**
	 * Serializes loadLocalOffers, which clears and refills the shared static lists and the
	 * adapters.
	 */
	private Object lock = new Object();

	Handler indicatorHandler = new BannerIndicatorHandler(this);

	/**
	 * Raw Comparator over ListItem objects that orders by item type and uses the view's
	 * adComparator when both items are type 1.
	 */
	protected Comparator comparator = new PointComparator(this);

	public OfferWallView(Activity activity) {
		super(activity);
	}

	final void refreshPoints() {
		PointHelper.getInstanse(activity).getPoints(new PointsDisplayListener(this));
	}

	/**
	 * Any fetch still running is cancelled before a new one starts, so at most one OfferFetchTask
	 * started here is live.
	 */
	final void loadRemoteOffers() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new OfferFetchTask(this);
		loadTask.execute();
	}

	/**
	 * The retry button goes to DialogConfirmListener, and the cancel button goes to
	 * ExitDialogListener, which finishes the activity.
	 */
	final void showLoadFailedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage("获取列表数据失败，请重试!");
		builder.setPositiveButton("重试", new DialogConfirmListener(this));
		builder.setNegativeButton("取消", new ExitDialogListener(this));
		builder.show();
	}

	/**
	 * Creates the lists, adapters and footers that loadLocalOffers and onRefresh use. The three
	 * pages come from the same content layout, and the adapters get indexes 0, 1 and 2. Only after
	 * listeners are attached are the cached offers loaded and the remote fetch started.
	 */
	@Override
	public final void loadOffers() {
		setLayout(getResourceId("android_ad_wall_offer_layout", "layout"));
		// 初始化UI组件
		this.backButton = (Button) findViewByTag("btnBack");
		this.pointsText = (TextView) findViewByTag("txtPoints");
		this.tabFirst = (Button) findView(getResourceId("btn_title_f", "id"));
		this.tabSecond = (Button) findView(getResourceId("btn_title_s", "id"));
		this.tabThird = (Button) findViewByTag("btn_title_t");

		this.tabFirst.setOnClickListener(this);
		this.tabSecond.setOnClickListener(this);
		this.tabThird.setOnClickListener(this);

		pageViews = new ArrayList<View>();
		inflater = activity.getLayoutInflater();
		int adContentId = getResourceId("android_ad_wall_offer_content_layout", "layout");
		pageViewAll = inflater.inflate(adContentId, null);
		pageViewType1 = inflater.inflate(adContentId, null);
		pageViewType2 = inflater.inflate(adContentId, null);
		pageViews.add(pageViewAll);
		pageViews.add(pageViewType1);
		pageViews.add(pageViewType2);
		pagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager = (ViewPager) findViewByTag("viewpagerLayout");
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);

		loadingBar = (ProgressBar) findViewByTag("loadingBar");

		int loadingViewId = getResourceId("android_ad_footer_loading_bar", "layout");
		footerView = View.inflate(activity, loadingViewId, null);
		listAll = (ListView) pageViewAll.findViewWithTag("appList");
		// Footers are added before setAdapter, which older ListView versions require for a footer
		// to show.
		listAll.addFooterView(footerView, null, false);
		adapterAll = new OfferListAdapter(this, activity, 0);
		listAll.setAdapter(adapterAll);

		listType1 = (ListView) pageViewType1.findViewWithTag("appList");
		footerViewType1 = View.inflate(activity, loadingViewId, null);
		listType1.addFooterView(footerViewType1, null, false);
		adapterType1 = new OfferListAdapter(this, activity, 1);
		listType1.setAdapter(adapterType1);

		listType2 = (ListView) pageViewType2.findViewWithTag("appList");
		footerViewType2 = View.inflate(activity, loadingViewId, null);
		listType2.addFooterView(footerViewType2, null, false);
		adapterType2 = new OfferListAdapter(this, activity, 2);
		listType2.setAdapter(adapterType2);

		backButton.setOnClickListener(new ButtonClickListener(this));
		listAll.setOnScrollListener(new AppListScrollListener(this));
		listType1.setOnScrollListener(new GameListScrollListener(this));
		listType2.setOnScrollListener(new TaskListScrollListener(this));
		viewPager.setOnPageChangeListener(new BannerPageChangeListener(this));
		loadLocalOffers(); // 先从本地缓存中读取显示
		// The remote fetch starts right after the cached list has been put in place, so the cached
		// entries show while it runs.
		loadRemoteOffers();
	}

	/**
	 * The adapters are null until loadOffers has run, hence the checks.
	 */
	@Override
	public final void refreshOffers() {
		if (adapterAll != null) {
			adapterAll.notifyDataSetChanged();
		}
		if (adapterType2 != null) {
			adapterType2.notifyDataSetChanged();
		}
		if (adapterType1 != null) {
			adapterType1.notifyDataSetChanged();
		}
	}

	/**
	 * Refreshes the points display and rebuilds the lists from the cache, rerunning the
	 * installed-app and canShowAd filtering.
	 */
	@Override
	public final void loadInstalledApps() {
		refreshPoints();
		loadLocalOffers();
	}

	/**
	 * Cancels the fetch only when one exists and is not already cancelled.
	 */
	@Override
	public final void stopHandler() {
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	/**
	 * Rebuilds the three adapters and the static lists from the cached JSON under lock. A missing
	 * file, empty text or empty list leaves the old contents, sets dataLoaded to false and shows
	 * the loading bar. A successful load returns early with dataLoaded set to true.
	 */
	public final void loadLocalOffers() {
		synchronized (lock) {
			try {
				String adlistJson = Tools.toString(new java.io.FileInputStream(activity.getFileStreamPath(WALL_OFFER_LIST_FILENAME)));
				if (!TextUtils.isEmpty(adlistJson)) {
					AdListResult result = new AdListResult();
					result.parse(activity, adlistJson);
					if (result.adList != null && result.adList.size() > 0) {
						this.offerList = result.adList;

						PointHelper.getInstanse(activity).getPoints(new PointsOnlyListener(this));
						// Change notification is off while clearing and refilling, so the lists
						// redraw only at the explicit notifyDataSetChanged calls after sorting.
						adapterAll.setNotifyOnChange(false);
						adapterAll.clear();
						adapterType1.setNotifyOnChange(false);
						adapterType1.clear();
						adapterType2.setNotifyOnChange(false);
						adapterType2.clear();
						if (validOffers.size() > 0) {
							validOffers.clear();
						}
						if (validOffersType1.size() > 0) {
							validOffersType1.clear();
						}
						if (validOffersType2.size() > 0) {
							validOffersType2.clear();
						}

						List<InstalledAppInfo> installedApps = AppConnect.getInstance(activity).getAdManager(activity).getRecentApps();
						// Recent apps whose package info loads become sign items in the all list
						// and in the list matching apkType 1 or 2; other types appear only in the
						// all list.
						for (InstalledAppInfo app : installedApps) {
							if (app.loadPackageInfo(activity)) {
								adapterAll.addSignItem(app);
								if (app.apkType == 1) {
									adapterType1.addSignItem(app);
								} else if (app.apkType == 2) {
									adapterType2.addSignItem(app);
								}
							}
						}

						int size = this.offerList.size();
						for (int i = 0; i < size; i++) {
							// Offers that are null, worth 0 points or less, or rejected by
							// canShowAd are skipped entirely and reach neither adapters nor static
							// lists.
							if (this.offerList.get(i) == null || this.offerList.get(i).point.intValue() <= 0) {
								continue;
							}
							if (!canShowAd(this.offerList.get(i))) {
								continue;
							}
							// Each adapter takes offers only while getCount() is below 10, checked
							// after the sign items were added, while validOffers keeps every
							// offer.
							if (adapterAll.getCount() < 10) {
								adapterAll.addAdInfo(this.offerList.get(i));
							}
							validOffers.add(this.offerList.get(i));
							if (this.offerList.get(i).offersType == 1) {
								if (adapterType1.getCount() < 10) {
									adapterType1.addAdInfo(this.offerList.get(i));
								}
								validOffersType1.add(this.offerList.get(i));
							} else if (this.offerList.get(i).offersType == 2) {
								if (adapterType2.getCount() < 10) {
									adapterType2.addAdInfo(this.offerList.get(i));
								}
								validOffersType2.add(this.offerList.get(i));
							}
						}
						adapterAll.sort(comparator);
						adapterAll.notifyDataSetChanged();
						adapterType1.sort(comparator);
						adapterType1.notifyDataSetChanged();
						adapterType2.sort(comparator);
						adapterType2.notifyDataSetChanged();

						// A footer stays only when more than ten valid offers exist for its list.
						// Example: 25 in all, 12 of type 1 and 8 of type 2 keep the first two
						// footers and remove the third.
						if (validOffers.size() <= 10) {
							listAll.removeFooterView(footerView);
						}
						if (validOffersType1.size() <= 10) {
							listType1.removeFooterView(footerViewType1);
						}
						if (validOffersType2.size() <= 10) {
							listType2.removeFooterView(footerViewType2);
						}
						dataLoaded = true;
						return;
					}
				}
			} catch (FileNotFoundException e) {
			}
		}
		dataLoaded = false;
		loadingBar.setVisibility(View.VISIBLE);

	}

	/**
	 * Tabs are matched by view tag, so the first two buttons, found by resource id, need the tags
	 * btn_title_f and btn_title_s to switch pages; other tags do nothing.
	 */
	@Override
	public final void onClick(View v) {
		String tag = (String) v.getTag();
		if ("btn_title_f".equals(tag)) {
			viewPager.setCurrentItem(0);
		} else if ("btn_title_s".equals(tag)) {
			viewPager.setCurrentItem(1);
		} else if ("btn_title_t".equals(tag)) {
			viewPager.setCurrentItem(2);
		}
	}

	/**
	 * For each key in the download manager's task map, finds the row tagged with that key in the
	 * all list only and refreshes it. Keys without a current row view are skipped, and a tagged
	 * view must be an OfferItemView.
	 */
	@Override
	public final void onRefresh() {
		Set<String> keySet = DownloadManager.getInstanse(activity).getTaskMap().keySet();
		for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			View findViewWithTag = listAll.findViewWithTag(key);
			if (findViewWithTag != null)
				((OfferItemView) findViewWithTag).refresh();
		}
	}
}
