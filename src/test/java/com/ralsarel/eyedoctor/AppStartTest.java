package com.ralsarel.eyedoctor;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.ralsarel.eyedoctor.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void mainScreenShowsItsEntries() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// The main grid has four entries. The first, at position 0, opens the vision test.
		assertEquals(4, grid.getChildCount());
		assertEquals("近视测试", ((TextView) grid.getChildAt(0).findViewById(R.id.text_item)).getText().toString());
	}
}
