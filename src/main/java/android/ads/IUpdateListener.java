package android.ads;

/**
 * 检查更新的结果: 0 有新版本, 1 没有新版本, 2 没有网络, 3 请求或应答失败
 */
public interface IUpdateListener {
	/**
	 * Called once per update call, on the UI thread.
	 */
	void onUpdateReturned(int updateStatus);
}
