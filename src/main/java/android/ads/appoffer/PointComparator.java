/*
 * Orders list items by type, lower first, and compares two items of type 1 by the owner's
 * adComparator.
 */
package android.ads.appoffer;

import android.ads.AdInfo;

import java.util.Comparator;

final class PointComparator implements Comparator {
	final OfferWallView owner;

	PointComparator(OfferWallView owner) {
		this.owner = owner;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		ListItem signItem1 = (ListItem) o1;
		ListItem signItem2 = (ListItem) o2;
		// 两个都是类型1的条目时按广告信息比较，否则按类型排序
		if (signItem1.type == 1 && signItem2.type == 1) {
			return this.owner.adComparator.compare((AdInfo) signItem1.data, (AdInfo) signItem2.data);
		} else if (signItem1.type < signItem2.type) {
			return -1;
		} else if (signItem1.type == signItem2.type) {
			// Equal types other than 1 compare as equal, so a stable sort keeps their order.
			return 0;
		}
		return 1;
	}
}
