package android.ads;

/**
 * 积分变化的回调
 */
public interface UpdatePointsLinstener {
	/**
	 * Renaming this interface or its methods breaks every class that implements it.
	 */
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
