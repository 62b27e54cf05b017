/*
 * Shows the point total reported by PointHelper in owner.pointsText. If the points could not be
 * read, it shows "未知" in place of a number.
 */
package android.ads.appoffer;

import android.ads.UpdatePointsLinstener;

/**
 * 显示积分
 * 
 */
final class PointsDisplayListener implements UpdatePointsLinstener {
	final OfferWallView owner;
	
	PointsDisplayListener(OfferWallView owner) {
		this.owner = owner;
	}
	
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		owner.pointsText.setText(String.valueOf(pointTotal));
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		// 获取积分失败
		owner.pointsText.setText("未知");
	}
}
