/*
 * Clips every draw to a rectangle the size of the view, with rounded corners.
 */
package ag.yts.app.syne.utils.ui;

import ag.yts.app.syne.utils.ImageCommonUtilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn with rounded corners.
 */
public class RoundedImageView extends ImageView {

	private final Path clip = new Path();
	private final float radius;

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converted once from dp: at 320 dpi, 6 × 320 / 160 gives 12 pixels.
		radius = ImageCommonUtilities.convertDpToPixel(6, context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		// Rebuilt on each draw from the current width and height, so after a resize the corners
		// stay at the view's edges.
		clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		canvas.clipPath(clip);
		super.onDraw(canvas);
	}
}
