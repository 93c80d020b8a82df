/*
 * Base for fragments that save their parameters and report whether saving worked, with a helper
 * that adds divider lines to a list.
 */
package cn.net.calnolor.signalgenerator.fragment;

import androidx.recyclerview.widget.RecyclerView;

import cn.net.calnolor.signalgenerator.view.SimpleDividerDecoration;

public abstract class BaseBandFragment extends BaseFragment {

    /**
     * 保存参数信息返回获取信息是否成功
     * @return 保存是否成功
     */
    public abstract boolean saveParameter();

    /**
     * Each call adds another decoration, so calling it twice on one RecyclerView draws the
     * dividers twice; mContext is only set once onCreateView has run.
     */
    public void enableItemDecoration(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new SimpleDividerDecoration(mContext));
    }

}
