/*
 * Base for the app's screens. onCreate goes fullscreen, applies the saved language, inflates the
 * subclass layout and binds views. It then gets the shared Constants and calls the hooks initData,
 * initView, setAdapter and setListener in that fixed order. One status view kept by App is moved
 * into each activity's title layout on create and on every resume. Subclasses can turn on a
 * confirm menu that calls setMenuCheckAction, and the toolbar back arrow calls setBackBtnAction,
 * which finishes by default.
 */
package cn.net.calnolor.signalgenerator.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.app.App;
import cn.net.calnolor.signalgenerator.global.Constants;
import cn.net.calnolor.signalgenerator.global.ConstantsArray;
import cn.net.calnolor.signalgenerator.view.StatusView;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity  {

    protected ConstantsArray mConstantsArray;

    @BindView(R.id.linear) LinearLayout mLinear;
    @BindView(R.id.toolbar) protected Toolbar mToolbar;

    protected Context mContext;
    protected Constants mConstants;

    private boolean mHasMenu = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The locale must be set before setContentView so the inflated layout resolves strings in
        // the chosen language.
        initLanguage();
        setContentView(layoutId());
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        // These fields are set before the hooks so subclasses can use them in initData; initStatus
        // also needs mContext.
        mConstants = Constants.getInstance();
        mContext = this;
        mConstantsArray = new ConstantsArray(this);
        initToolbar();
        initData();
        initStatus();
        initView();
        setAdapter();
        setListener();
    }
    @Override
    protected void onResume() {
        super.onResume();
        initStatus();
    }
    private void initLanguage() {
        SharedPreferences sharedPreferences = getSharedPreferences("sp_language", Context.MODE_PRIVATE);
        //获取应用的Resources
        Resources resources = getResources();
        //获取配置
        Configuration configuration = resources.getConfiguration();
        //获取手机显示信息
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // languageId 0 selects US English, 1 Chinese, and 2 keeps the current locale. When unset,
        // it defaults to 1 if the locale's language is Chinese, else 0.
        int language_local_last = sharedPreferences.getInt("languageId",
                Locale.CHINESE.getLanguage().equals(configuration.locale.getLanguage()) ? 1 : 0);
        // Saved 1 picks Chinese; with nothing saved on a zh device the default is also 1; 2 or any
        // other value leaves the locale as it is.
        switch (language_local_last) {
            case 0:
                //更新配置
                configuration.setLocale(Locale.US);
                break;
            case 1:
                //更新配置
                configuration.setLocale(Locale.CHINESE);
                break;
            case 2:
                break;
        }
        //更新配置
        resources.updateConfiguration(configuration, displayMetrics);
    }
    private void initToolbar() {
        setSupportActionBar(mToolbar);
    }

    /**
     * Hides both the toolbar and its container.
     */
    protected void setToolbarGone() {
        mToolbar.setVisibility(View.GONE);
        mLinear.setVisibility(View.GONE);
    }

    /**
     * Works only once initToolbar has installed the toolbar as the action bar, which happens
     * before any hook runs.
     */
    protected void setBackBtnEnabled() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setBackBtnAction();
                }
            });
        }
    }

    protected void setToolbarTitle(String title) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    protected void setToolbarTitle(int title) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    protected void setBackBtnAction() {
        finish();
    }

    /**
     * App holds a single status view, created here on first use. An Android view can have only one
     * parent, so it is first detached from the previous screen. It is added at index 0 of
     * title_layout only when the layout has no top_relative view. A layout that has top_relative
     * leaves it detached.
     */
    private void initStatus() {
        App app = App.getInstance();
        StatusView statusView= app.getStatusView();
        if (statusView == null) {
            statusView = new StatusView(mContext);
            app.setStatusView(statusView);
        } else {
            if (statusView.getParent() != null) {
                ((ViewGroup) statusView.getParent()).removeView(statusView);
            }
        }
        if (findViewById(R.id.top_relative) == null) {
            ((RelativeLayout) findViewById(R.id.title_layout)).addView(statusView, 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated only when a subclass called setHasMenu(true) during its onCreate hooks, as
        // AwgnActivity does in initData.
        if (mHasMenu) {
            getMenuInflater().inflate(R.menu.config_activity_menu, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, but only menu_ok does anything.
        switch (item.getItemId()) {
            case R.id.menu_ok:
                setMenuCheckAction();
                break;
            default: break;
        }
        return true;
    }

    protected void setHasMenu(boolean enable) {
        mHasMenu = enable;
    }

    /**
     * Empty by default; screens with the confirm menu override it to save their edits.
     */
    protected void setMenuCheckAction() {

    }

    @Override
    public AppCompatDelegate getDelegate() {
        // Replaces AppCompat's default delegate with the skin library's delegate for this
        // activity.
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    /**
     * Only layoutId is required; the other hooks default to doing nothing.
     */
    protected abstract int layoutId();
    protected void initData() {}
    protected void initView() {}
    protected void setAdapter() {}
    protected void setListener() {}

}
