/*
 * Base fragment that inflates the layout named by layoutId, binds its views with ButterKnife and
 * sets the shared mConstants, mContext and mConstantsArray. It then runs initData, initView,
 * setAdapter and setListener in that order before returning the view, so these hooks can use the
 * bound views and shared fields. Subclasses supply the layout and override only the hooks they
 * need. onDestroyView releases the binding again.
 */
package cn.net.calnolor.signalgenerator.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.net.calnolor.signalgenerator.global.Constants;
import cn.net.calnolor.signalgenerator.global.ConstantsArray;

@SuppressWarnings("unchecked")
public abstract class BaseFragment extends Fragment {

    protected Constants mConstants;
    protected Context mContext;

    protected ConstantsArray mConstantsArray;
    private View mView;

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(layoutId(), container, false);

        unbinder = ButterKnife.bind(this, mView);  //需要内部类调用，要设置全局的Unbinder变量，注意在合适的时机解绑
        mConstants = Constants.getInstance();
        mContext = getContext();
        // Must come after getContext, because ConstantsArray is built from mContext.
        mConstantsArray = new ConstantsArray(mContext);

        initData();
        initView();
        setAdapter();
        setListener();

        return mView;
    }


    /**
     * The generic return lets callers assign without a cast, but a wrong target type fails with
     * ClassCastException at the assignment; before onCreateView, mView is null.
     */
    protected <T extends View> T getView(int id) {
        return mView.findViewById(id);
    }

    protected <T extends View> T getView(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * Looks up parentId in the root view, then searches for viewId only inside that parent; if
     * parentId is missing, the call on null throws NullPointerException.
     */
    protected <T extends View> T getView(@IdRes int parentId, @IdRes int viewId) {
        return ((View) getView(parentId)).findViewById(viewId);
    }

    protected View getmView() {
        return mView;
    }

    protected void initData() {}

    protected void initView() {}

    protected void setAdapter() {}

    protected void setListener() {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is gone; ButterKnife's unbind throws if it is
        // called a second time on the same binding.
        unbinder.unbind();
    }

    protected abstract @LayoutRes
    int layoutId();

}
