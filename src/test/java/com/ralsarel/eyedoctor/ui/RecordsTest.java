package com.ralsarel.eyedoctor.ui;

import static android.ads.StandIn.next;
import static com.ralsarel.eyedoctor.ui.EyeTestsTest.records;
import static com.ralsarel.eyedoctor.ui.EyeTestsTest.text;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarel.eyedoctor.R;
import com.ralsarel.eyedoctor.util.ShouSql;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4: the records list, reopening a result and deleting. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	@Test
	public void recordsListReopensAndDeletes() {
		ShouSql sql = new ShouSql(RuntimeEnvironment.getApplication());
		// Inserted as vision then colour, but the list shows the colour record first.
		sql.insert("jinshi", "2026-12-01 10:00:00", "0.8", "1.2");
		sql.insert("semang", "2026-12-02 10:00:00", "9", "色觉异常");
		CeShiJiLuActivity activity = Robolectric.setupActivity(CeShiJiLuActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.list);

		assertEquals(2, list.getAdapter().getCount());
		assertEquals("色盲测试", rowText(list, 0, R.id.text_item));
		assertEquals("得分为：9", rowText(list, 0, R.id.text_str1));
		assertEquals("近视测试", rowText(list, 1, R.id.text_item));
		assertEquals("左眼测试为：0.8", rowText(list, 1, R.id.text_str1));
		assertEquals("右眼测试为：1.2", rowText(list, 1, R.id.text_str2));

		// Opening a row shows the stored values in the matching result screen, and the records
		// stay unchanged at 2.
		list.performItemClick(row(list, 0), 0, 0);
		SeMangResultActivity colour = next(activity, SeMangResultActivity.class);
		assertEquals("得分为：9", text(colour, R.id.text_semang_state));
		assertEquals("色觉异常", text(colour, R.id.text_semang_zhonglei));
		list.performItemClick(row(list, 1), 1, 1);
		JinShiResultActivity vision = next(activity, JinShiResultActivity.class);
		assertEquals("0.8", text(vision, R.id.text_lefteye_shuzhi));
		assertEquals("1.2", text(vision, R.id.text_righteye_shuzhi));
		assertEquals(2, records(activity).getCount());

		// Deleting row 0 removes the colour record from the table and from the list. Deleting the
		// last record shows the empty text and hides the list.
		row(list, 0).findViewById(R.id.rlayout_detele).performClick();
		Cursor c = records(activity);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("jinshi", c.getString(1));
		assertEquals(1, list.getAdapter().getCount());
		row(list, 0).findViewById(R.id.rlayout_detele).performClick();
		assertEquals(0, records(activity).getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.text_no_jilu).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void shouSqlKeepsInsertOrderAndDeletesById() {
		ShouSql sql = new ShouSql(RuntimeEnvironment.getApplication());
		sql.insert("jinshi", "t1", "a", "b");
		// insert returns the new row's id as a long, which del takes as an int.
		long second = sql.insert("semang", "t2", "c", "d");
		sql.insert("jinshi", "t3", "e", "f");
		sql.del((int) second);
		Cursor c = sql.query();
		assertEquals(2, c.getCount());
		c.moveToFirst();
		// Column 2 holds the time, and the remaining rows keep insert order.
		assertEquals("t1", c.getString(2));
		c.moveToNext();
		assertEquals("t3", c.getString(2));
		assertEquals("e", c.getString(3));
	}
}
