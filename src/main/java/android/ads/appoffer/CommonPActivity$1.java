package android.ads.appoffer;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.StyleSpan;

class CommonPActivity$1 extends StyleSpan {
	final CommonPActivity activity;

	CommonPActivity$1(CommonPActivity activity) {
		super(Typeface.BOLD);
		this.activity = activity;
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
