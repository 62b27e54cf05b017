/*
 * Holds one installed or tracked app as stored in the database, and fills in its label and icon
 * from the package manager.
 */
package android.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import java.sql.Date;

/**
 * 安装应用信息
 */
public final class InstalledAppInfo {
	public String packageName;
	public String memo;
	public String label;
	public String logo;
	public Date date;
	public Date expireDate;
	public Drawable icon;
	public int apkType;
	public int sign;

	/**
	 * Returns true only if the package is installed and its label and icon were loaded; any
	 * exception, such as a package that is not installed, leaves both fields unchanged and returns
	 * false.
	 */
	public final boolean loadPackageInfo(Context context) {
		boolean flag = false;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
			label = context.getPackageManager().getApplicationLabel(
					packageInfo.applicationInfo).toString();
			icon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
			flag = true;
		} catch (Exception ex) {
		}
		return flag;
	}

	public final boolean readFromCursor(Cursor cursor) {
		if (cursor != null) {
			try {
				packageName = cursor
						.getString(cursor.getColumnIndex("pkg"));
				logo = cursor.getString(cursor.getColumnIndex("logo"));
				// The "date" and "date2" columns hold millisecond times; "date2" becomes the
				// expiry date that getRecentApps compares.
				date = new Date(cursor.getLong(cursor.getColumnIndex("date")));
				expireDate = new Date(cursor.getLong(cursor.getColumnIndex("date2")));
				sign = cursor.getInt(cursor.getColumnIndex("sign"));
				memo = cursor.getString(cursor.getColumnIndex("memo"));
				apkType = cursor.getInt(cursor.getColumnIndex("apkType"));
			} catch (Exception ex) {
				// A missing column or bad value stops reading at that field, so fields after it
				// keep their previous values.
				ex.printStackTrace();
				Logger.d(ex.getMessage());
			}
		}
		return false;
	}
}
