package com.ralsarel.eyedoctor.util;

/**
 * One saved test record: its id, type ("jinshi" or "semang"), time and two result texts.
 */
public class Info {
	private int ID;
	/**
	 * As the result screens save them: for jinshi, str1 and str2 are left and right acuity. For
	 * semang, they are the score and the result text.
	 */
	private String leixing,time,str1,str2;

	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getleixing() {
		return leixing;
	}
	public void setleixing(String leixing) {
		this.leixing = leixing;
	}
	public String gettime() {
		return time;
	}
	public void settime(String time) {
		this.time = time;
	}
	public String getstr1() {
		return str1;
	}
	public void setstr1(String str1) {
		this.str1 = str1;
	}
	public String getstr2() {
		return str2;
	}
	public void setstr2(String str2) {
		this.str2 = str2;
	}
}
