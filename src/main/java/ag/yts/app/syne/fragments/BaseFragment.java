/*
 * Base fragment that saves no instance state and makes each subclass supply a tag string.
 */
package ag.yts.app.syne.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Intentionally saves no state.
    }

    public abstract String createTag();

}
