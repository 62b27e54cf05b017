package android.ads.appoffer;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.StyleSpan;

/**
 * Always sets fake bold on top of the bold style, even for a typeface that has a bold face.
 */
class BoldSpan extends StyleSpan {
	BoldSpan() {
		super(Typeface.BOLD);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setFakeBoldText(true);
		super.updateDrawState(ds);
	}

	@Override
	public void updateMeasureState(TextPaint ds) {
		ds.setFakeBoldText(true);
		super.updateMeasureState(ds);
	}
}
