// Stands in for the Android device's launcher (the README's start command): attaches the USB
// signal-generator stand-in, resolves the manifest's MAIN/LAUNCHER activity, launches it the way
// Android does (create, start, resume, visible), lets the start-up work run, then prints what the
// screen shows and the commands the device received. With -Drobolectric.graphicsMode=NATIVE (x86)
// it also saves the screen as target/start-screen.png. It is run on its own
// (-Dtest=StartApp); the test run leaves it out.
package stubs.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;

import stubs.usb.SigGenAttach;
import stubs.usb.SigGenDevice;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final PrintStream out = System.out;

    @Test
    public void start() throws Exception {
        SigGenAttach.reset();
        SigGenAttach.attach();

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

        // Start-up work: licence states (posted after 300 ms), the first battery poll.
        for (int i = 0; i < 10; i++) {
            // Robolectric's paused main looper runs posted work only when it is idled: each pass
            // moves its clock 500 ms, so ten passes cover 5 s, while each sleep gives background
            // threads real time. On a device both clocks run together.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();

        out.println("== Screen: " + activity.getClass().getName());
        if (activity instanceof AppCompatActivity
                && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            out.println("title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        }
        dump(activity.getWindow().getDecorView(), "");
        out.println("== Commands the device received");
        SigGenDevice.printLog(out);

        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            out.println("== Saved target/start-screen.png");
        }
    }

    /** Prints each shown view: its id, its text, its checked state, tabs and list sizes. */
    private void dump(View view, String indent) throws Exception {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Ids over 0x7f000000 carry the app's package byte 0x7f, so getResourceEntryName can name
        // them; framework ids and generated ids are left unnamed.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof Checkable) {
            line.append(((Checkable) view).isChecked() ? " [on]" : " [off]");
        }
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            line.append(" tabs:");
            for (int i = 0; i < tabs.getTabCount(); i++) {
                line.append(i == tabs.getSelectedTabPosition() ? " [" : " ")
                        .append(tabs.getTabAt(i).getText())
                        .append(i == tabs.getSelectedTabPosition() ? "]" : "");
            }
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            line.append(" items: ").append(((RecyclerView) view).getAdapter().getItemCount());
        }
        if (view.getClass().getSimpleName().equals("BatteryView")) {
            line.append(" battery: ").append((int) (float) field(view, "mPercent")).append('%')
                    .append((boolean) field(view, "mIsCharge") ? " charging" : "");
        }
        out.println(line);
        // A TabLayout's children are not walked, since its tabs are already printed on its own
        // line.
        if (view instanceof ViewGroup && !(view instanceof TabLayout)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
