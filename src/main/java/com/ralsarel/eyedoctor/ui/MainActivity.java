package com.ralsarel.eyedoctor.ui;

import android.app.Activity;
import android.content.Intent;
import android.ads.AppConnect;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.ralsarel.eyedoctor.R;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Launcher: a grid leading to the vision test, the colour test, the records and the settings.
 * leftshili and rightshili hold the last vision test's acuity for the result screen.
 */
public class MainActivity extends Activity {
	/**
	 * Static so the result screen can read them without extras. They hold the last values only
	 * while the process lives.
	 */
	public static float leftshili,rightshili;
	/**
	 * images, texts and screens are parallel arrays: grid position i shows images[i] and texts[i]
	 * and opens screens[i]. All three must keep the same length and order.
	 */
	private static final int[] images={R.drawable.jinshi,R.drawable.shemang,R.drawable.jilu,R.drawable.shezhi};
	private static final String[] texts={"近视测试","色盲测试","测试记录","设置"};
	private static final Class[] screens={JinShiActivity.class,SeMangCeShiActivity.class,CeShiJiLuActivity.class,SheZhiActivity.class};
	private GridView gridview;
	private Button button_jp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitymain);
		setView();
	}
	private void setView() {
		gridview=(GridView) findViewById(R.id.gridview);
		List<Map<String,Object>> items=new ArrayList<Map<String,Object>>();
		for(int i=0;i<images.length;i++){
			Map<String,Object> item=new HashMap<String,Object>();
			item.put("image", images[i]);
			item.put("text", texts[i]);
			items.add(item);
		}
		gridview.setAdapter(new SimpleAdapter(this, items, R.layout.grid_item,
				new String[]{"image","text"}, new int[]{R.id.image_item,R.id.text_item}));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(getApplicationContext(), screens[position]));
			}
		});
		button_jp=(Button) findViewById(R.id.button_jp);
		// The offer wall button shows only when the ad SDK reports ads as on.
		if(AppConnect.getInstance(this).isShowAd()){
			button_jp.setVisibility(View.VISIBLE);
		}else{
			button_jp.setVisibility(View.GONE);
		}
		button_jp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes false here, while the push page's button passes true.
				AppConnect.getInstance(getApplicationContext()).showAppOffers(MainActivity.this, false);
			}
		});
	}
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
