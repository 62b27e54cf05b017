/*
 * Writes the point total into owner.pointsText on success. On failure the text is left unchanged,
 * unlike PointsDisplayListener.
 */
package android.ads.appoffer;

import android.ads.UpdatePointsLinstener;

/**
 * 只显示积分，不显示告警字样
 * 
 */
final class PointsOnlyListener implements UpdatePointsLinstener {
	final OfferWallView owner;
	
	PointsOnlyListener(OfferWallView owner) {
		this.owner = owner;
	}

	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		owner.pointsText.setText(String.valueOf(pointTotal));
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		// 获取积分失败时不做处理
	}
}
