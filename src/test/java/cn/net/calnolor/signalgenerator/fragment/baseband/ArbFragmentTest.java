/*
 * Robolectric tests of the ARB baseband editor, opened from the Common tab grid once licence slot
 * 8 is granted. Each test picks a file type, answers the editor's file chooser with a document
 * URI, reads the rows, and saves through the menu so the result is delivered back to the home
 * screen. Saving is checked against the settings in Constants and the I/Q frames the stub device
 * received. setUp resets the in-memory settings through BasebandTestSupport.startHome, the
 * TemporaryFolder rule holds the data files, and each editor is stopped either by a successful
 * save or at the end of the test.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.DocumentsContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.net.calnolor.signalgenerator.AppTestSupport;
import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.HomeActivity;
import cn.net.calnolor.signalgenerator.activity.basebandsetting.BaseBandActivity;
import cn.net.calnolor.signalgenerator.global.ArbControl;
import cn.net.calnolor.signalgenerator.global.Constants;
import stubs.usb.SigGenDevice;

import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.assertIqLoaded;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.choose;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.clickRow;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.openFromGrid;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.rowValue;
import static cn.net.calnolor.signalgenerator.fragment.baseband.BasebandTestSupport.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArbFragmentTest {

    /**
     * Gives each test a new empty directory, so file names can repeat between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        // Clears the Constants singleton before starting, so ARB settings saved by an earlier test
        // do not show up here.
        controller = BasebandTestSupport.startHome();
        home = controller.get();
        AppTestSupport.grantLicence(home, 8);
    }

    @After
    public void tearDown() {
        AppTestSupport.stop(controller);
    }

    @Test
    public void wvFileSetsClockRateAndLengthAndIsLoaded() throws IOException {
        // The clock value 100000000 is shown as 100.0Ms/s and saved as 100, and SAMPLES 5000
        // becomes the data length.
        File wv = file("tone.wv", "{TYPE: SMU-WV,0}{CLOCK: 100000000}{SAMPLES: 5000}");
        ActivityController<BaseBandActivity> editor = open();
        clickRow(editor.get(), R.string.arb_file_type);
        choose("R&S .wv data file");
        pick(editor.get(), R.string.arb_data, Uri.fromFile(wv));
        assertEquals(wv.getPath(), rowValue(editor.get(), R.string.arb_data));
        assertEquals("100.0Ms/s", rowValue(editor.get(), R.string.arb_clock_rate));
        assertEquals("5000", rowValue(editor.get(), R.string.arb_data_length));
        // The frame count is taken before saving, so assertIqLoaded can require exactly one more
        // I/Q load.
        int frames = SigGenDevice.getIqFrames();

        // save returns true only when the menu OK actually closed the editor.
        assertTrue(save(editor, home));

        ArbControl saved = Constants.getInstance().getArbControl();
        assertEquals(wv.getPath(), saved.getDataFileName());
        assertEquals(100, saved.getClockRate(), 1e-9);
        assertEquals(5000, saved.getDataLength());
        assertIqLoaded(home, frames);
    }

    @Test
    public void dataFilesNeedTheExtensionOfTheFileType() throws IOException {
        ActivityController<BaseBandActivity> editor = open();
        String noFile = home.getString(R.string.choose_file);
        assertEquals(noFile, rowValue(editor.get(), R.string.arb_data_i));
        // Text type, two files: nothing chosen yet.
        assertFalse(save(editor, home));
        assertEquals(home.getString(R.string.toast_data_i_q_error), ShadowToast.getTextOfLatestToast());
        // A .bin file is refused for the text type with the data error toast.
        pick(editor.get(), R.string.arb_data_i, Uri.fromFile(file("i.bin", "1")));
        assertEquals(home.getString(R.string.toast_data_error), ShadowToast.getTextOfLatestToast());
        // A picked document that maps to no file path.
        pick(editor.get(), R.string.arb_data_q, Uri.parse("content://nowhere/document/7"));
        assertEquals(home.getString(R.string.toast_data_error), ShadowToast.getTextOfLatestToast());
        // The refused pick leaves the row showing the placeholder.
        assertEquals(noFile, rowValue(editor.get(), R.string.arb_data_q));
        pick(editor.get(), R.string.arb_data_i, Uri.fromFile(file("i.txt", "1\n2\n")));
        pick(editor.get(), R.string.arb_data_q, Uri.fromFile(file("q.txt", "3\n4\n")));
        // Cleared so the toast checked after the save below can only come from the .wv extension
        // check.
        ShadowToast.reset();
        // A .wv file must end in .wv.
        clickRow(editor.get(), R.string.arb_file_type);
        choose("R&S .wv data file");
        pick(editor.get(), R.string.arb_data, Uri.fromFile(file("tone.txt", "1\n")));
        assertFalse(save(editor, home));
        assertEquals(home.getString(R.string.toast_data_error), ShadowToast.getTextOfLatestToast());

        // 251 is refused as out of range; the dialog is then closed by hand.
        clickRow(editor.get(), R.string.arb_clock_rate);
        AppTestSupport.enterValue("251");
        assertEquals(home.getString(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        clickRow(editor.get(), R.string.arb_data_length);
        // 999 is refused as out of range, and 1000.5 as malformed because it is not a whole
        // number.
        AppTestSupport.enterValue("999");
        assertEquals(home.getString(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        // Entered without tapping the row again, so the dialog from 391 is still in use.
        AppTestSupport.enterValue("1000.5");
        assertEquals(home.getString(R.string.toast_input_error), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        AppTestSupport.stop(editor);
    }

    @Test
    public void aDownloadsPickWithATextIdIsRefusedNotACrash() {
        // The Downloads documents provider is installed, so its URIs are document URIs.
        String authority = "com.android.providers.downloads.documents";
        // Registers a Downloads documents provider with the package manager, so DocumentsContract
        // accepts this authority's URIs as document URIs.
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = authority;
        provider.providerInfo.packageName = "com.android.providers.downloads";
        provider.providerInfo.name = "DownloadStorageProvider";
        provider.providerInfo.applicationInfo = new ApplicationInfo();
        provider.providerInfo.applicationInfo.packageName = "com.android.providers.downloads";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        ActivityController<BaseBandActivity> editor = open();
        // "msf:18" is a text document ID rather than a plain number; the pick must end in the data
        // error toast, not a crash.
        pick(editor.get(), R.string.arb_data_i, DocumentsContract.buildDocumentUri(authority, "msf:18"));
        assertEquals(home.getString(R.string.toast_data_error), ShadowToast.getTextOfLatestToast());
        // After the refusal, the row still shows the placeholder.
        assertEquals(home.getString(R.string.choose_file), rowValue(editor.get(), R.string.arb_data_i));
        AppTestSupport.stop(editor);
    }

    private ActivityController<BaseBandActivity> open() {
        return openFromGrid(home, R.string.f_arb, BaseBandActivity.class);
    }

    /** Taps a data file row and answers the file chooser it opens with this document. */
    private static void pick(Activity editor, int rowRes, Uri document) {
        clickRow(editor, rowRes);
        // Takes the intent the row tap started, which should be the file chooser.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // Returns RESULT_OK with the document as the data URI, as a file chooser would.
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(document));
        // Lets the work triggered by the pick finish before the test reads the rows.
        AppTestSupport.drainHardware();
    }

    private File file(String name, String content) throws IOException {
        File f = new File(folder.getRoot(), name);
        // The content is written as US-ASCII bytes, so each header or number line is stored
        // exactly as typed.
        Files.write(f.toPath(), content.getBytes(StandardCharsets.US_ASCII));
        return f;
    }
}
