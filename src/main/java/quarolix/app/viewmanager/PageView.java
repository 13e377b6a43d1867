package quarolix.app.viewmanager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import quarolix.app.MainActivity;

/**
 * One page of the main pager; ViewProvider creates each page once.
 */
public abstract class PageView {
    protected MainActivity mainContext;
    protected ViewProvider viewProvider;

    public PageView(MainActivity mainActivity, ViewProvider viewProvider) {
        this.mainContext = mainActivity;
        this.viewProvider = viewProvider;
    }

    public abstract View getView(LayoutInflater inflater, ViewGroup container);
}
