/*
 * Stand-in for skin-support's SkinCompatEditText: skin-support is served by no package registry
 * these machines reach.
 */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class SkinCompatEditText extends AppCompatEditText implements SkinCompatSupportable {

    public SkinCompatEditText(Context context) {
        super(context);
    }

    public SkinCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Nothing recorded here to re-apply: the app's only subclass, SkinEditText, clears its
     * background and resolves its own line colors.
     */
    @Override
    public void applySkin() {
    }
}
