/*
 * A TextView set at construction to the system sans-serif typeface in bold, so layouts need no
 * style for it.
 */
package ag.yts.app.syne.utils.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text in bold.
 */
public class TextViewBold extends TextView {

	public TextViewBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
	}
}
