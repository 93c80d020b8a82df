/*
 * Drives the Common tab of HomeActivity: the frequency and amplitude dialogs, the plus and minus
 * steps, the RF and IQ buttons, the baseband grid and the licence-gated cards. The checks cover
 * the shown text, the Constants values and what SigGenDevice received. Constants is cleared before
 * each start. switchRf and loadTwoTone finish with drainHardware so the hardware thread's work is
 * done before any assertion. The grid helpers read only the rows attached to the RecyclerView.
 */
package cn.net.calnolor.signalgenerator.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.net.calnolor.signalgenerator.AppTestSupport;
import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.activity.HomeActivity;
import cn.net.calnolor.signalgenerator.activity.basebandsetting.BaseBandActivity;
import cn.net.calnolor.signalgenerator.engine.ModulationEngine;
import cn.net.calnolor.signalgenerator.global.Constants;
import cn.net.calnolor.signalgenerator.util.Utils;
import stubs.usb.SigGenDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The RF jobs of the "Common" tab, from the start of the app to what the device receives. */
@RunWith(RobolectricTestRunner.class)
public class Home1FragmentTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private Constants constants;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // A new process starts with the default settings (2.3 GHz, -6 dBm, CW).
        Field instance = Constants.class.getDeclaredField("constants");
        instance.setAccessible(true);
        instance.set(null, null);
        controller = AppTestSupport.startHome();
        home = controller.get();
        // Read after the start, so it is the same new instance the activity uses.
        constants = Constants.getInstance();
    }

    @After
    public void tearDown() {
        AppTestSupport.stop(controller);
    }

    @Test
    public void setFrequencyChecksTheRangeOfTheChosenUnitAndTunesTheDevice() {
        switchRf();
        click(R.id.freq_linear);
        // The default unit is GHz, and 6.1 lies above the 6.0 GHz top reached in the next test, so
        // it is refused and the dialog stays open.
        AppTestSupport.enterValue("6.1");
        assertEquals(text(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((Spinner) dialog.findViewById(R.id.unit_spinner)).setSelection(1);
        // Lets the unit spinner's selection listener run before the next value is entered.
        AppTestSupport.idle(100);
        AppTestSupport.enterValue("5.5");
        assertEquals(text(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        // Accepted in MHz and cut to four decimals, 1234.5679, after which the dialog closes.
        AppTestSupport.enterValue("1234.567891");
        assertFalse(dialog.isShowing());

        assertEquals("1234.5679", textOf(R.id.freq_value_tv));
        assertEquals("MHz", textOf(R.id.freq_unit_tv));
        assertEquals(1234.5679, constants.getFreqValue4Mhz(), 1e-9);
        AppTestSupport.drainHardware();
        // 1234.5679 MHz × 1 000 000 = 1 234 567 900 Hz.
        assertEquals(1_234_567_900L, SigGenDevice.getFreqHz());
    }

    @Test
    public void frequencyStepsByTheStoredStepAndStopsAtTheRangeEnd() {
        switchRf();
        // The default step is 0.1 GHz: 2.3 becomes 2.4, then two minus steps give 2.2.
        click(R.id.freq_plus_img);
        assertEquals("2.4", textOf(R.id.freq_value_tv));
        assertEquals(2_400_000_000L, SigGenDevice.getFreqHz());
        click(R.id.freq_sub_img);
        click(R.id.freq_sub_img);
        assertEquals(2_200_000_000L, SigGenDevice.getFreqHz());

        // A long press opens the step dialog. With a step of 4, 2.2 + 4 = 6.2 would pass the top,
        // so the frequency stops at 6.0.
        home.findViewById(R.id.freq_plus_img).performLongClick();
        AppTestSupport.idle(100);
        AppTestSupport.enterValue("4");
        click(R.id.freq_plus_img);
        assertEquals("6.0", textOf(R.id.freq_value_tv));
        assertEquals(6_000_000_000L, SigGenDevice.getFreqHz());
    }

    @Test
    public void frequencyStepDialogRefusesStepsBelowATenthOfAHertzInTheShownUnit() {
        click(R.id.freq_linear);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.unit_spinner)).setSelection(2);
        AppTestSupport.idle(100);
        // Unit position 2 is kHz, so 20000 kHz is 20 MHz.
        AppTestSupport.enterValue("20000");
        assertEquals("kHz", textOf(R.id.freq_unit_tv));

        home.findViewById(R.id.freq_sub_img).performLongClick();
        AppTestSupport.idle(100);
        // 0.00009 kHz is 0.09 Hz, below the smallest step of 0.1 Hz, so it is refused. 0.0001 kHz
        // is exactly 0.1 Hz and is accepted.
        AppTestSupport.enterValue("0.00009");
        assertEquals(text(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        AppTestSupport.enterValue("0.0001");
        click(R.id.freq_plus_img);
        // One plus step gives 20000.0001 kHz, which is 20.0000001 MHz.
        assertEquals("20000.0001", textOf(R.id.freq_value_tv));
        assertEquals(20.0000001, constants.getFreqValue4Mhz(), 1e-9);
    }

    @Test
    public void setAmplitudeChecksItsRangeRoundsAndLevelsTheDevice() {
        switchRf();
        click(R.id.amp_linear);
        // 15.5 and -130.5 are both refused, and -12.346 is rounded to two decimals, -12.35.
        AppTestSupport.enterValue("15.5");
        assertEquals(text(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        AppTestSupport.enterValue("-130.5");
        assertEquals(text(R.string.toast_out_of_range), ShadowToast.getTextOfLatestToast());
        AppTestSupport.enterValue("-12.346");

        assertEquals("-12.35", textOf(R.id.amp_value_tv));
        assertEquals("dBm", textOf(R.id.amp_unit_tv));
        assertEquals(-12.35, SigGenDevice.getLevelDbm(), 1e-4);
    }

    @Test
    public void amplitudeStepsByTheStoredStepAndStopsAtTheMaximum() {
        switchRf();
        // The default amplitude of -6 dBm with a step of 0.1 gives -5.9.
        click(R.id.amp_plus_img);
        assertEquals("-5.9", textOf(R.id.amp_value_tv));
        assertEquals(-5.9, SigGenDevice.getLevelDbm(), 1e-4);

        home.findViewById(R.id.amp_sub_img).performLongClick();
        AppTestSupport.idle(100);
        // Step 10.5: -5.9 - 10.5 = -16.4. Then four plus steps give -5.9, 4.6, 15.1 held at 15.0,
        // and 15.0 again.
        AppTestSupport.enterValue("10.5");
        click(R.id.amp_sub_img);
        assertEquals(-16.4, SigGenDevice.getLevelDbm(), 1e-4);
        for (int i = 0; i < 4; i++) {
            click(R.id.amp_plus_img);
        }
        assertEquals("15.0", textOf(R.id.amp_value_tv));
        assertEquals(15, SigGenDevice.getLevelDbm(), 1e-4);
    }

    @Test
    public void rfOutputSwitchesOnWithTheSettingsAndOffAgain() {
        CheckedTextView rf = home.findViewById(R.id.rf_out_btn);
        // Switching on sends the default 2.3 GHz and -6 dBm with PWM word 0x0E00.
        switchRf();
        assertTrue(SigGenDevice.isRfOn());
        assertTrue(rf.isChecked());
        assertEquals("RF OUT\nON", rf.getText().toString());
        assertEquals(2_300_000_000L, SigGenDevice.getFreqHz());
        assertEquals(-6, SigGenDevice.getLevelDbm(), 1e-4);
        assertEquals(0x0E00, SigGenDevice.getPwmWord());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        switchRf();
        assertFalse(SigGenDevice.isRfOn());
        assertFalse(rf.isChecked());
        assertEquals("RF OUT\nOFF", rf.getText().toString());
    }

    @Test
    public void iqModulationSwitchesWithTheBasebandAndShowsThePeakPower() {
        TextView pep = home.findViewById(R.id.tv_pep);
        // CW has no IQ data, so the IQ button leaves IQ off and the PEP text hidden.
        click(R.id.iq_mod_btn);
        assertFalse("CW has no IQ", SigGenDevice.isIqOn());
        assertEquals(View.GONE, pep.getVisibility());

        loadTwoTone();
        assertTrue(SigGenDevice.isIqOn());
        assertTrue(SigGenDevice.getIqFrames() > 0);
        // With IQ on, the PWM word ends in 1 (0x0E01) instead of 0x0E00.
        assertEquals(0x0E01, SigGenDevice.getPwmWord());
        assertEquals(View.VISIBLE, pep.getVisibility());
        // The peak shown is the -6 dBm amplitude plus the peak-to-average ratio, rounded by
        // Utils.round1HalfUp and followed by "dBm".
        double peak = Utils.round1HalfUp(-6 + ModulationEngine.getPeakToAvgRatio());
        assertEquals(peak + "dBm", pep.getText().toString());

        // Switching IQ off hides the PEP text, and switching it on again restores it without
        // reloading the baseband.
        click(R.id.iq_mod_btn);
        assertFalse(SigGenDevice.isIqOn());
        assertEquals(0x0E00, SigGenDevice.getPwmWord());
        assertEquals(View.GONE, pep.getVisibility());
        assertEquals("IQ MOD\nOFF", textOf(R.id.iq_mod_btn));
        click(R.id.iq_mod_btn);
        assertTrue(SigGenDevice.isIqOn());
        assertEquals(View.VISIBLE, pep.getVisibility());
    }

    @Test
    public void peakAboveTheMaximumLowersTheAmplitudeAndLocksItsPlusStep() {
        loadTwoTone();
        double ratio = ModulationEngine.getPeakToAvgRatio();
        assertTrue("two tones peak 3 dB above their average", ratio > 2.5);
        click(R.id.amp_linear);
        // With a ratio above 2.5, 15 dBm would put the peak over the maximum. The app shows PEP as
        // 15.0 and lowers the amplitude to 15 minus the ratio, rounded, and a plus step then
        // leaves it there.
        AppTestSupport.enterValue("15");

        assertEquals("15.0dBm", textOf(R.id.tv_pep));
        String lowered = Utils.round1HalfUp(15 - ratio) + "";
        assertEquals(lowered, textOf(R.id.amp_value_tv));
        click(R.id.amp_plus_img);
        assertEquals(lowered, textOf(R.id.amp_value_tv));
    }

    @Test
    public void frequencyChangeBringsTheAmplitudeIntoTheNewRange() {
        // The frequency band is set to FLAG_FREQ_300_6000 before the amplitude of 14 is entered.
        constants.setFreqFlag(Constants.FLAG_FREQ_300_6000);
        click(R.id.amp_linear);
        AppTestSupport.enterValue("14");
        click(R.id.freq_linear);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.unit_spinner)).setSelection(1);
        AppTestSupport.idle(100);
        // Unit position 1 is MHz. Moving to 1 MHz brings the amplitude down from 14 to 10.0, both
        // on screen and in Constants.
        AppTestSupport.enterValue("1");

        assertEquals("10.0", textOf(R.id.amp_value_tv));
        assertEquals(10, constants.getAmpValue(), 0);
    }

    @Test
    public void selectingCwStopsTheBasebandAndSwitchesIqOff() {
        loadTwoTone();
        assertTrue(SigGenDevice.isIqOn());
        // Choosing CW in the grid sends SWEEP_STOP, sets the baseband index back to 0, switches IQ
        // off and leaves the device at the -6 dBm amplitude.
        clickGridItem("CW");
        AppTestSupport.drainHardware();

        assertEquals(0, constants.getBasebandIndex());
        assertFalse(SigGenDevice.isIqOn());
        assertFalse(((CheckedTextView) home.findViewById(R.id.iq_mod_btn)).isChecked());
        assertEquals(View.GONE, home.findViewById(R.id.tv_pep).getVisibility());
        List<String> log = SigGenDevice.getLog();
        assertTrue(log.contains("CTRL OUT SWEEP_STOP"));
        assertEquals(-6, SigGenDevice.getLevelDbm(), 1e-4);
    }

    @Test
    public void eachLicenceSlotOpensItsGridItemOrCard() {
        // Entry i is the grid item that grant position i (slot i + 1) adds, and an empty string
        // means that slot adds none. Grants are made in order and never taken back, so the
        // expected list only grows and each card check is a position threshold.
        String[] opened = {
                "GSM/EDGE", "WCDMA", "LTE", "", "NB-IoT", "LoRa", "", "Custom Digital", "ARB", "",
                "Analog", "", "", "Two-Tone", "LFM", "GNSS", "", "5G NR", "", "SideLink/V2X",
                "5G Pilot"};
        List<String> expected = new ArrayList<>(Arrays.asList("CW"));
        for (int position = 0; position < opened.length; position++) {
            AppTestSupport.grantLicence(home, position);
            if (!opened[position].isEmpty()) {
                expected.add(opened[position]);
            }
            List<String> grid = gridNames();
            assertEquals("slot " + (position + 1), expected.size(), grid.size());
            assertTrue("slot " + (position + 1), grid.containsAll(expected));
            assertEquals(position >= 9, home.findViewById(R.id.pulse_modulation_card).isShown());
            assertEquals(position >= 16, home.findViewById(R.id.awgn_card).isShown());
            assertEquals(position >= 2, constants.isEnableTdd());
            assertEquals(position >= 3, constants.isEnableFdd());
            assertEquals(position >= 18, constants.getCustomDigitalModuControl().isFlag100M());
        }
    }

    /** Baseband "Two-Tone" chosen in the grid (behind licence slot 14) and saved in its editor. */
    private void loadTwoTone() {
        // Position 13 is slot 14. The editor is opened with type 4, and RESULT_OK with the
        // baseband name loads it, giving baseband index 4 once the hardware work has run.
        AppTestSupport.grantLicence(home, 13);
        clickGridItem("Two-Tone");
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(BaseBandActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(4, editor.getIntExtra("type", 0));
        shadowOf(home).receiveResult(editor, Activity.RESULT_OK,
                new Intent().putExtra("baseband", "Two-Tone"));
        AppTestSupport.drainHardware();
        assertEquals(4, constants.getBasebandIndex());
    }

    /** RF button pressed and the hardware thread's work done. */
    private void switchRf() {
        // The click only queues the work; drainHardware lets it reach the device before any check.
        click(R.id.rf_out_btn);
        AppTestSupport.drainHardware();
    }

    private void click(int id) {
        AppTestSupport.click(home.findViewById(id));
    }

    private void clickGridItem(String name) {
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (name.equals(((TextView) item.findViewById(R.id.item_tv)).getText().toString())) {
                AppTestSupport.click(item.findViewById(R.id.item_linear));
                return;
            }
        }
        // fail throws AssertionError, so a missing name ends the test here.
        fail("no grid item " + name);
    }

    private List<String> gridNames() {
        // Only attached rows are counted, so the size check depends on every entry fitting on
        // screen.
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.item_tv)).getText().toString());
        }
        return names;
    }

    private String textOf(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return home.getString(id);
    }
}
