/*
 * Lists the saved test records, newest first, and opens the matching result screen when one is
 * tapped. initlist reads every row from the ShouSql query into the static infos list and builds a
 * JiLuAdapter over that list. It also installs the click handler that rebuilds the result from the
 * row's text fields. Before starting JinShiResultActivity or SeMangResultActivity, the handler
 * copies those values into static fields of MainActivity or SeMangCeShiActivity. Most state here
 * is static, so setView must run and context must be set before initlist is called, as onCreate
 * does.
 */
package com.ralsarel.eyedoctor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.ads.AppConnect;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarel.eyedoctor.R;
import com.ralsarel.eyedoctor.util.Info;
import com.ralsarel.eyedoctor.util.JiLuAdapter;
import com.ralsarel.eyedoctor.util.ShouSql;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CeShiJiLuActivity extends Activity {
	/**
	 * These fields are static so that the static initlist can reach the views and the data without
	 * an activity instance.
	 */
	private static ListView list;
	private static Context context;
	private static TextView text_no_jilu;
	private static List<Info> infos = new ArrayList<Info>();
	private static Cursor c;
	private Button button_back,button_jp;
	private static JiLuAdapter adapter;
	private static ShouSql helper;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityceshijilu);
		context = this;
		setView();
		initlist();
	}

	/**
	 * The view and context fields must already be set, because the method reads them. Both the
	 * cursor and the helper are opened and closed within this single call.
	 */
	public static void initlist() {
		helper = new ShouSql(context);
		c = helper.query();
		if (c.getCount() != 0) {
			text_no_jilu.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);

			// newest records first
			c.moveToLast();
			// infos is static and outlives any one activity instance, so without this clear each
			// call would append a second copy of every record.
			infos.clear();
			for (int i = 0; i < c.getCount(); i++) {
				Info info = new Info();

				// Columns are read by position: 0 is the ID, 1 the type, 2 the time, and 3 and 4
				// are the two stored values.
				int ID = c.getInt(0);
				String leixing = c.getString(1);
				String time = c.getString(2);
				String str1 = c.getString(3);
				String str2 = c.getString(4);
				
				info.setID(ID);
				info.setleixing(leixing);
				info.settime(time);
				info.setstr1(str1);
				info.setstr2(str2);
				infos.add(info);
				c.moveToPrevious();
			}
			adapter = new JiLuAdapter(context, infos);
			list.setAdapter(adapter);
			list.setItemsCanFocus(false);
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			list.setCacheColorHint(0);
			list.setDivider(null);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position matches the index in infos because the adapter
					// was built from the same list.
					String leixing = infos.get(position).getleixing();
					String str1 = infos.get(position).getstr1();
					String str2 = infos.get(position).getstr2();
					
					
					// Only types containing "jin" are near-vision records, where str1 and str2 are
					// the left and right acuity parsed as floats. Every other record passes str1
					// as the correct-answer count and str2 as the "yichang" extra. The result
					// screens are started with "isjilu" true.
					if(leixing.contains("jin")){
						Intent intent = new Intent();
						intent.putExtra("isjilu", true);
						intent.setClass(context, JinShiResultActivity.class);
						MainActivity.leftshili = new Float(str1);
						MainActivity.rightshili = new Float(str2);
						context.startActivity(intent);
					}else{
						Intent intent = new Intent();
						intent.putExtra("isjilu", true);
						intent.putExtra("yichang", str2);
						SeMangCeShiActivity.right_answer_count = new Integer(str1);
						intent.setClass(context, SeMangResultActivity.class);
						context.startActivity(intent);
					}
					
					
				}

				
			});
		} else {
			text_no_jilu.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		}
		// The adapter works on the Info copies in infos, so the cursor and the database can be
		// closed in both branches right after reading.
		c.close();
		helper.close();

	}


	private void setView() {
		button_back = (Button) findViewById(R.id.button_back);
		list = (ListView) findViewById(R.id.list);
		text_no_jilu = (TextView) findViewById(R.id.text_no_jilu);
		button_back.setOnClickListener(new Myclick());
		button_jp = (Button) findViewById(R.id.button_jp);
		// The offers button appears only when AppConnect reports that ads should be shown.
		if (AppConnect.getInstance(this).isShowAd()) {
			button_jp.setVisibility(View.VISIBLE);
		} else {
			button_jp.setVisibility(View.GONE);
		}
		button_jp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示推荐应用列表
				AppConnect.getInstance(getApplicationContext()).showAppOffers(
						CeShiJiLuActivity.this, false);
			}
		});
	}


	class Myclick implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_back:
				finish();
				break;
			}
		}
	}
	/**
	 * The analytics pause and resume calls are paired with the activity lifecycle so that sessions
	 * are measured.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
