/*
 * Holds references to one record row's views, filled and read by JiLuAdapter.
 */
package com.ralsarel.eyedoctor.util;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
		TextView time,text_item,text_str1,text_str2;
		ImageView image_item;
		RelativeLayout rlayout_detele;
	}
