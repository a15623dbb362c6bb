/*
 * A TextView set at construction to the system sans-serif typeface at normal weight, as
 * EditTextRegular is.
 */
package ag.yts.app.syne.utils.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text in the regular weight.
 */
public class TextViewRegular extends TextView {

	public TextViewRegular(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
	}
}
