package com.ralsarel.eyedoctor.ui;

import static android.ads.StandIn.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralsarel.eyedoctor.R;
import com.ralsarel.eyedoctor.util.ShouSql;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3: the vision test and the colour test, from the main screen to the saved record. */
@RunWith(RobolectricTestRunner.class)
public class EyeTestsTest {

	/**
	 * Also used by the other test classes.
	 */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Cursor records(Activity activity) {
		return new ShouSql(activity).query();
	}

	private static MainActivity openEntry(int position) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// The position is passed as both position and id.
		grid.performItemClick(grid.getChildAt(position), position, position);
		return main;
	}

	/** Answers one letter: right taps the choice showing it, wrong taps "看不清". */
	private static void answer(JinShiCeShiActivity test, boolean right) {
		test.findViewById(R.id.rlayout_jinshiti).performClick();
		String letter = text(test, R.id.text_jinshi_ceshi);
		if (!right) {
			test.findViewById(R.id.button_gotoceshi).performClick();
			return;
		}
		// Each choice row is paired by index with the text view showing its letter.
		int[] rows = { R.id.rlayout1, R.id.rlayout2, R.id.rlayout3, R.id.rlayout4 };
		int[] texts = { R.id.text_jinshi_answer1, R.id.text_jinshi_answer2, R.id.text_jinshi_answer3, R.id.text_jinshi_answer4 };
		for (int i = 0; i < 4; i++) {
			if (text(test, texts[i]).equals(letter)) {
				test.findViewById(rows[i]).performClick();
				return;
			}
		}
		throw new AssertionError("no choice shows " + letter);
	}

	private static JinShiCeShiActivity eye(Activity prompt, boolean... answers) {
		prompt.findViewById(R.id.button_gotoceshi).performClick();
		JinShiCeShiActivity test = next(prompt, JinShiCeShiActivity.class);
		for (boolean right : answers) {
			answer(test, right);
		}
		return test;
	}

	@Test
	public void visionTestShowsAndSavesBothEyes() {
		MainActivity main = openEntry(0);
		JinShiActivity intro = next(main, JinShiActivity.class);
		intro.findViewById(R.id.button_gotoceshi).performClick();
		JinShiTiShiActivity tips = next(intro, JinShiTiShiActivity.class);
		tips.findViewById(R.id.button_gotoceshi).performClick();
		JinShiEyeActivity rightPrompt = next(tips, JinShiEyeActivity.class);
		assertEquals("测试右眼", text(rightPrompt, R.id.button_gotoceshi));
		// five right answers climb to level 6, the wrong last answer there gives 1.3 - 0.1
		JinShiCeShiActivity right = eye(rightPrompt, true, true, true, true, true, false, false);
		JinShiEyeActivity leftPrompt = next(right, JinShiEyeActivity.class);
		assertEquals("测试左眼", text(leftPrompt, R.id.button_gotoceshi));
		// two wrong at level 1 stay there, a right one climbs, single wrongs hold, two in a row
		// would drop; the wrong last answer at level 3 gives 0.8 - 0.1
		JinShiCeShiActivity left = eye(leftPrompt, false, false, true, false, true, false, false);
		// Under the German locale the decimal separator is a comma. The expected "0.7" and "1.2"
		// show the result keeps a dot whatever the locale. The default is restored in finally.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		JinShiResultActivity result;
		try {
			result = next(left, JinShiResultActivity.class);
		} finally {
			Locale.setDefault(locale);
		}

		assertEquals("0.7", text(result, R.id.text_lefteye_shuzhi));
		assertEquals("1.2", text(result, R.id.text_righteye_shuzhi));
		// Record columns: 1 holds the test type, 3 the left eye and 4 the right eye.
		Cursor c = records(result);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("jinshi", c.getString(1));
		assertEquals("0.7", c.getString(3));
		assertEquals("1.2", c.getString(4));
	}

	@Test
	public void twoWrongAnswersInARowDropALevel() {
		JinShiEyeActivity prompt = Robolectric.setupActivity(JinShiEyeActivity.class);
		// 1 -> 2 -> 3 -> 4, two wrong -> 3, right -> 4, last right at level 4: 1.0
		eye(prompt, true, true, true, false, false, true, true);
		// The last answer was right at level 4, so the right eye gets 1.0. The value is read from
		// the static MainActivity.rightshili.
		assertEquals(1.0f, MainActivity.rightshili, 0f);
	}

	@Test
	public void colourTestScoresTheTenPlates() {
		MainActivity main = openEntry(1);
		SeMangCeShiActivity test = next(main, SeMangCeShiActivity.class);
		EditText input = (EditText) test.findViewById(R.id.semang_answer);
		// An empty answer only shows the toast and leaves the test on plate 1 of 10.
		input.setText("");
		test.findViewById(R.id.button_gotoceshi).performClick();
		assertEquals("请输入你看到的数字", ShadowToast.getTextOfLatestToast());
		assertEquals("第1/10题", text(test, R.id.text_state));
		for (int i = 0; i < 10; i++) {
			// Only the first seven plates get their answers, and plates 8 to 10 get "1", giving a
			// score of 7. This holds only while "1" is not the answer to any of those three
			// plates.
			input.setText(i < 7 ? SeMangCeShiActivity.answers[i] : "1");
			test.findViewById(R.id.button_gotoceshi).performClick();
		}
		SeMangResultActivity result = next(test, SeMangResultActivity.class);
		assertEquals("得分为：7", text(result, R.id.text_semang_state));
		assertEquals("色觉异常，建议到医院做进一步检查", text(result, R.id.text_semang_zhonglei));
		Cursor c = records(result);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("semang", c.getString(1));
		assertEquals("7", c.getString(3));
		assertTrue(test.isFinishing());
	}
}
