package ag.yts.app.syne.utils.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text input in the regular weight.
 */
public class EditTextRegular extends EditText {

	public EditTextRegular(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
	}
}
