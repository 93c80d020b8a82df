/*
 * Baseband settings page for sidelink 5G that inflates the shared recycler layout; saving writes
 * its control object into the shared constants and reports false when no control object is held.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment;
import cn.net.calnolor.signalgenerator.global.SideLink5GControl;

public class SideLink5GFragment extends BaseBandFragment {

    private SideLink5GControl sLink5GControl;

    @Override
    protected int layoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public boolean saveParameter() {
        if (sLink5GControl == null) return false;
        mConstants.setSideLink5GControl(sLink5GControl);
        return true;
    }
}
