/*
 * Shows a license entry dialog with a product serial, a license-type spinner and a text field,
 * configured through the nested Builder. The dialog keeps the Builder itself and reads its title,
 * serial, type list, context and listener directly. The checkout text hands the typed license, the
 * chosen type position and the dialog to OnPositiveClickListener. It does not close the dialog, so
 * the listener decides whether to dismiss it.
 */
package cn.net.calnolor.signalgenerator.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.util.Utils;

public class LicenseDialog extends Dialog{
    private TextView mTitleTv, mSerialTv, mCheckoutTv;
    private Spinner mTypeSpinner;
    private EditText mLicenseEdit;

    private Builder mBuilder;
    private LicenseDialog(Builder builder){
        super(builder.context, R.style.DialogTheme);
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_license);

        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mSerialTv = (TextView) findViewById(R.id.serial_tv);
        mTypeSpinner = (Spinner) findViewById(R.id.type_spinner);
        mLicenseEdit = (EditText) findViewById(R.id.license_edit);
        mCheckoutTv = (TextView) findViewById(R.id.checkout_tv);
        mTitleTv.setText(mBuilder.title);
        mSerialTv.setText(mBuilder.productSerial);
        // The type array feeds the spinner directly, so the typeIndex reported later is a position
        // in that array; the first entry is preselected.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mBuilder.context, R.layout.item_spinner, mBuilder.licenseType);
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        mTypeSpinner.setAdapter(adapter);
        mTypeSpinner.setSelection(0);


        // Without a listener the click does nothing. The license is checked only for being empty,
        // so whitespace-only text is passed on untrimmed.
        mCheckoutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBuilder.positiveListener != null) {
                    String license = mLicenseEdit.getText().toString();
                    if (license.isEmpty()){
                        Utils.t(mBuilder.context, R.string.toast_input_error);
                        return;
                    }

                    mBuilder.positiveListener.onPositiveClick(LicenseDialog.this, license, mTypeSpinner.getSelectedItemPosition());
                }
            }
        });

        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Set after super.show() has created the content: width is five sixths of the screen
        // width, and height wraps the content.
        params.width = Utils.getScreenWidth(mBuilder.context) * 5 / 6;
        getWindow().setAttributes(params);

        // Delayed 200 ms so the keyboard request for the license field runs after the window
        // appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showSoftInput(mBuilder.context, mLicenseEdit);
            }
        }, 200);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard while the focused view is still attached, before the window closes.
        Utils.hideSoftInput(mBuilder.context, getCurrentFocus());
        super.dismiss();
    }

    /**
     * create() performs no checks. Because the dialog holds this same Builder and reads the title,
     * serial and type list only in onCreate, setters called after create() but before the first
     * show still take effect.
     */
    public static class Builder{
        private String title, productSerial;

        private String[] licenseType;
        private OnPositiveClickListener positiveListener;

        private Context context;
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;

        }
        public Builder setTitle(int titleRes) {
            this.title = context.getString(titleRes);
            return this;

        }
        public Builder setSerial(String serial) {
            this.productSerial = serial;
            return this;

        }

        public Builder setType(String[] type) {
            this.licenseType = type;
            return this;

        }

        public Builder setOnPositiveClickListener(OnPositiveClickListener listener)
        {
            this.positiveListener = listener;
            return this;
        }
        public LicenseDialog create()
        {
            LicenseDialog dialog = new LicenseDialog(this);
            return dialog;
        }
    }

    /**
     * Receives the dialog so the handler can dismiss it after accepting the license, along with
     * the raw license text and the spinner position.
     */
    public interface OnPositiveClickListener{
        void onPositiveClick(Dialog dialog, String license, int typeIndex);
    }
}
