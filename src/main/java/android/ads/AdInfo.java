package android.ads;

import java.io.Serializable;

/**
 * 广告信息
 */
public class AdInfo implements Serializable {
	/**
	 * Stored serialized in the ads table and passed as the "data" extra, so changing fields can
	 * make older stored rows unreadable.
	 */
	public int adId;
	/**
	 * Starts at 0 because callers call point.intValue().
	 */
	public Integer point = Integer.valueOf(0);
	public int netType;
	public int offersType;
	public String logo;
	public String caption;
	public String title;
	public String link;
	public String memo;
	public String packageName;
	public String message;
	public String fileName;
	public String offersPicture1;
	public String offersPicture2;
	public String offersDetail;
	public String offersApkSize;
	public String offersApkVersion;

	public AdInfo() {
		super();
	}
}
