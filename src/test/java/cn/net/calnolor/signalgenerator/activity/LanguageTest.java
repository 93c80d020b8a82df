/*
 * Checks which language HomeActivity picks at startup. A languageId saved in sp_language gives
 * Chinese labels for 1 and English labels for 0. With no saved choice, a zh-rCN device
 * configuration gives Chinese. Each start goes through AppTestSupport.startHome, and the running
 * controller is stopped before the next start and in tearDown.
 */
package cn.net.calnolor.signalgenerator.activity;

import android.content.Context;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.net.calnolor.signalgenerator.AppTestSupport;
import cn.net.calnolor.signalgenerator.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    private ActivityController<HomeActivity> controller;

    @After
    public void tearDown() {
        // The controller stays null when a test fails before starting Home.
        if (controller != null) {
            AppTestSupport.stop(controller);
        }
    }

    @Test
    public void savedLanguageIdGivesChineseOrEnglishLabels() {
        assertEquals("常规", commonTabTitleWith(1));
        assertEquals("Common", commonTabTitleWith(0));
    }

    @Test
    public void firstStartOnAChineseDeviceGivesChineseLabels() {
        // The qualifiers are set before the first start, so the default language follows the
        // device locale.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        controller = AppTestSupport.startHome();
        TabLayout tabs = controller.get().findViewById(R.id.tab_layout);
        assertEquals("常规", tabs.getTabAt(0).getText().toString());
    }

    /** Saves the choice the language menu saves, then starts Home and reads its first tab. */
    private String commonTabTitleWith(int languageId) {
        if (controller != null) {
            AppTestSupport.stop(controller);
        }
        // commit() writes synchronously, so the choice is on disk before Home starts and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_language", Context.MODE_PRIVATE)
                .edit().putInt("languageId", languageId).commit();
        controller = AppTestSupport.startHome();
        TabLayout tabs = controller.get().findViewById(R.id.tab_layout);
        return tabs.getTabAt(0).getText().toString();
    }
}
