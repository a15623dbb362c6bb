/*
 * Lets a component intercept back presses; backHandled simply forwards to backCompleted.
 */
package ag.yts.app.syne;

public interface IBackPressInterceptor{

	void onBackPressed(BackCallback callback);

	abstract class BackCallback{
		public void backHandled(){
			backCompleted();
		}

		public abstract void backCompleted();
	}
}
