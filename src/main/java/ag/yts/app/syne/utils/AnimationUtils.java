package ag.yts.app.syne.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.animation.Transformation;

public class AnimationUtils {

	/**
	 * Starts and returns a slide from (fromX, fromY) to (toX, toY), in the given TranslateAnimation
	 * type (Animation.RELATIVE_TO_SELF: relative to the view itself), together with a fade in or
	 * out. A fade in shows the view first, should it be hidden.
	 */
	public static Animation translateFadeView(View view, float fromX, float toX, float fromY, float toY, int type,
	                                          int duration, int startOffset, boolean fadeIn) {
		AnimationSet animation = new AnimationSet(true);
		animation.addAnimation(new TranslateAnimation(type, fromX, type, toX, type, fromY, type, toY));
		animation.addAnimation(fadeIn ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0));
		animation.setDuration(duration);
		animation.setStartOffset(startOffset);
		if (fadeIn) {
			view.setVisibility(View.VISIBLE);
		}
		view.startAnimation(animation);
		return animation;
	}

	/**
	 * Shrinks the view's height to nothing, then hides it (GONE).
	 */
	public static void collapseVertical(View view, int duration) {
		animateHeight(view, view.getMeasuredHeight(), 0, View.GONE, duration);
	}

	/**
	 * Shows the view (VISIBLE) and grows its height from nothing to its content's, at most maxHeight.
	 */
	public static void expandVertical(View view, int maxHeight, int duration) {
		View parent = (View) view.getParent();
		view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
		view.getLayoutParams().height = 1;
		view.setVisibility(View.VISIBLE);
		animateHeight(view, 1, view.getMeasuredHeight(), View.VISIBLE, duration);
	}

	/**
	 * Moves the view's height from one value to the other, then lets it wrap its content again with
	 * the given visibility. The height stays above 0, where a view's animation would stop.
	 */
	private static void animateHeight(final View view, final int fromHeight, final int toHeight,
	                                  final int endVisibility, int duration) {
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime >= 1) {
					view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					view.setVisibility(endVisibility);
				} else {
					view.getLayoutParams().height = Math.max(1, fromHeight + (int) ((toHeight - fromHeight) * interpolatedTime));
				}
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	/**
	 * Scales the view from fromScale to toScale while moving its translation from (fromX, fromY) to
	 * (toX, toY). It sets the view's own scale and translation, so they stay where it ends.
	 */
	public static class ResizeTranslateAnimation extends Animation {

		private final View view;
		private final float fromScale, toScale, fromX, fromY, toX, toY;

		public ResizeTranslateAnimation(View view, float fromScale, float toScale, float fromX, float fromY, float toX, float toY) {
			this.view = view;
			this.fromScale = fromScale;
			this.toScale = toScale;
			this.fromX = fromX;
			this.fromY = fromY;
			this.toX = toX;
			this.toY = toY;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			float scale = fromScale + (toScale - fromScale) * interpolatedTime;
			view.setScaleX(scale);
			view.setScaleY(scale);
			view.setTranslationX(fromX + (toX - fromX) * interpolatedTime);
			view.setTranslationY(fromY + (toY - fromY) * interpolatedTime);
		}
	}
}
