/*
 * Shows a list of Info records as rows, inflating a new row on each call and filling it according
 * to the record's type string. Each row's delete area removes that record through ShouSql by its
 * ID, then calls the static CeShiJiLuActivity.initlist to rebuild the list.
 */
package com.ralsarel.eyedoctor.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarel.eyedoctor.R;
import com.ralsarel.eyedoctor.ui.CeShiJiLuActivity;

import java.util.List;

public class  JiLuAdapter extends BaseAdapter {
	private LayoutInflater inflate;
	private Context context;
	private List<Info> infos;
	public JiLuAdapter(Context c,List<Info> info){
		context=c;
		inflate=LayoutInflater.from(c);
		infos=info;
	
		
	}
	public Object getItem(int position) {
		return infos.get(position);
	}

	public int getCount() {
		return infos.size();
	}

	public long getItemId(int position) {
		// Ids are 1-based positions, so position 0 reports 1, and they are unrelated to the record
		// IDs.
		return position+1;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// convertView is ignored and a row is inflated every time, so ViewHolder serves only as a
		// local group of references.
		view=inflate.inflate(R.layout.jilu_item, null);
		holder=new ViewHolder();
		holder.time=(TextView)view.findViewById(R.id.text_time);
		holder.image_item=(ImageView)view.findViewById(R.id.image_item);
		holder.text_item=(TextView)view.findViewById(R.id.text_item);
		holder.text_str1=(TextView)view.findViewById(R.id.text_str1);
		holder.text_str2=(TextView)view.findViewById(R.id.text_str2);
		holder.rlayout_detele=(RelativeLayout)view.findViewById(R.id.rlayout_detele);
		
		String leixing=infos.get(position).getleixing();
		String time=infos.get(position).gettime();
		String str1=infos.get(position).getstr1();
		String str2=infos.get(position).getstr2();

		// A type containing "jin" shows str1 and str2 as left- and right-eye results; any other
		// type shows str1 as a score and str2 unchanged.
		if(leixing.contains("jin")){
			holder.image_item.setBackgroundResource(R.drawable.jinshi);
			holder.text_item.setText("近视测试");
			holder.text_str1.setText("左眼测试为："+str1);
			holder.text_str2.setText("右眼测试为："+str2);
		}else{
			holder.image_item.setBackgroundResource(R.drawable.shemang);
			holder.text_item.setText("色盲测试");
			holder.text_str1.setText("得分为："+str1);
			holder.text_str2.setText(str2);
		}
		holder.time.setText(time);
		holder.rlayout_detele.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position captured at bind time picks the record, and the helper is closed
				// right after the single delete.
				ShouSql shouSql=new ShouSql(context);
				shouSql.del(infos.get(position).getID());
				shouSql.close();
				CeShiJiLuActivity.initlist();
			}
		});
		return view;
	}
	void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	   }

}
