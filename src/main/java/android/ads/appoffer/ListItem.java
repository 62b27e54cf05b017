package android.ads.appoffer;

/**
 * Wrapper stored in OfferListAdapter; type decides how data is cast and drawn.
 */
final class ListItem {

	final OfferWallView owner;

	ListItem(OfferWallView owner) {
		this.owner = owner;
	}

	/**
	 * 表示当前条目的类型
	 */
	public int type;

	/**
	 * 对于广告数据，type=1 对于已安装的广告，type=3 <br>
	 * 对于普通文字条目，type=0<br>
	 * 所有类型为0、2的条目等同于文字条目。<br>
	 * data是实际对象，类型为String、AdInfo、InstalledAppInfo
	 */
	public Object data;
}
