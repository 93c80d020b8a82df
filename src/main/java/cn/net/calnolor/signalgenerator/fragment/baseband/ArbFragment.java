/*
 * Edits a working copy of the ARB settings through a list of rows, each keyed by an integer id.
 * Clicking a row opens a choice or spinner dialog; the dialog writes the new index or value into
 * the copy, refreshes that row's text and shows or hides the rows that depend on it. File rows
 * open the system content picker, using the row id as the request code. The returned URI is
 * resolved to a filesystem path, stored, checked against the file type and, for file types other
 * than 0, passed to the modulation engine to read the data length and clock rate. saveParameter
 * validates the chosen files and only then hands the copy back to the shared constants.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.net.calnolor.signalgenerator.R;
import cn.net.calnolor.signalgenerator.adapter.RVAdapter2;
import cn.net.calnolor.signalgenerator.app.App;
import cn.net.calnolor.signalgenerator.bean.item.Item;
import cn.net.calnolor.signalgenerator.bean.item.ItemText;
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle;
import cn.net.calnolor.signalgenerator.engine.ModulationEngine;
import cn.net.calnolor.signalgenerator.fragment.BaseBandFragment;
import cn.net.calnolor.signalgenerator.global.ArbControl;
import cn.net.calnolor.signalgenerator.util.Utils;
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog;
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog;
import cn.net.calnolor.signalgenerator.view.LoadingDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ArbFragment extends BaseBandFragment {
    /**
     * Filled by the generated view binding before the adapter is set up.
     */
    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    /**
     * Row ids, passed to the adapter's setItemValue and setItemVisible to address one row. DATA,
     * DATA_I and DATA_Q also serve as activity request codes, so the picker result can be routed
     * back to the row that asked for it.
     */
    private static final int FILE_TYPE = 1;
    private static final int FILE_FORMAT = 2;
    private static final int DATA = 3;
    private static final int DATA_I = 4;
    private static final int DATA_Q = 5;
    private static final int ENDIAN = 6;
    private static final int SPEPARATOR = 7;
    private static final int CLOCK_RATE = 8;
    private static final int DATA_LENGTH = 9;

    /**
     * Cloned in initData, so edits reach the shared constants only when saveParameter succeeds.
     */
    private ArbControl mModuControl;
    private RVAdapter2 mAdapter;
    /**
     * Holds a single title item that carries every settings row.
     */
    private List<Item> mDataList = new ArrayList<>();

    private LoadingDialog mLoadingDialog;

    @Override
    protected int layoutId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    protected void initData() {
        super.initData();
        // Working on a clone means an abandoned or rejected edit leaves the shared ARB settings
        // untouched.
        mModuControl = (ArbControl) mConstants.getArbControl().clone();
        ItemTitle title = new ItemTitle(getString(R.string.arb_setting), 0);
        title.addItem(new ItemText(getString(R.string.arb_file_type), FILE_TYPE, mModuControl.getFileType()));
        title.addItem(new ItemText(getString(R.string.arb_file_format), FILE_FORMAT, mModuControl.getFileFormat(), mModuControl.getFileTypeindex() != 2));
        // An empty stored file name is shown as the choose-file prompt instead of a blank value.
        title.addItem(new ItemText(getString(R.string.arb_data), DATA, TextUtils.isEmpty(mModuControl.getDataFileName())?getString(R.string.choose_file):mModuControl.getDataFileName(), mModuControl.getFileFormatindex()==1||mModuControl.getFileFormatindex()==2));
        title.addItem(new ItemText(getString(R.string.arb_data_i), DATA_I, TextUtils.isEmpty(mModuControl.getDataIFileName())?getString(R.string.choose_file):mModuControl.getDataIFileName(), mModuControl.getFileFormatindex()==0));
        title.addItem(new ItemText(getString(R.string.arb_data_q), DATA_Q, TextUtils.isEmpty(mModuControl.getDataQFileName())?getString(R.string.choose_file):mModuControl.getDataQFileName(), mModuControl.getFileFormatindex()==0));
        title.addItem(new ItemText(getString(R.string.arb_endianness), ENDIAN, mModuControl.getEndianness(), mModuControl.getFileTypeindex() == 1));
        title.addItem(new ItemText(getString(R.string.arb_speparator), SPEPARATOR, mModuControl.getSpeparator(), mModuControl.getFileTypeindex() == 0 && mModuControl.getFileFormatindex()!=0));
        // The unit string is appended to the number, so the row text is display-only and is never
        // parsed back.
        title.addItem(new ItemText(getString(R.string.arb_clock_rate), CLOCK_RATE, mModuControl.getClockRate() + getString(R.string.units_ms_s)));
        title.addItem(new ItemText(getString(R.string.arb_data_length), DATA_LENGTH, mModuControl.getDataLength() + ""));
        mDataList.add(title);
    }

    @Override
    protected void initView() {
        super.initView();
        // Shown while a picked file is processed in onActivityResult and dismissed on both the
        // failure path and the success path there.
        mLoadingDialog = new LoadingDialog(mContext);
    }

    @Override
    protected void setAdapter() {
        super.setAdapter();
        // mDataList must already be filled by initData, because the adapter is built over that
        // same list.
        mRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RVAdapter2(mContext, mDataList);
        mRecycler.setAdapter(mAdapter);
        enableItemDecoration(mRecycler);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Uses mAdapter, so setAdapter has to run before this or the call fails on a null adapter.
        mAdapter.setOnItemClickListener(new RVAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, int id) {
                // id is the row constant, not the adapter position, so the rows can be matched
                // whatever order they appear in.
                switch (id){
                    case FILE_TYPE: {
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.arb_file_type)
                                .setSingleChoiceItems(mModuControl.fileType, mModuControl.getFileTypeindex(), (dialog, which) -> {
                                    mModuControl.setFileTypeindex(which);
                                    mAdapter.setItemValue(id, mModuControl.getFileType());
                                    // Separator visibility is computed before any format change
                                    // below; for type 1 or 2 it is false anyway, because it
                                    // requires type 0.
                                    mAdapter.setItemVisible(which == 1, ENDIAN);
                                    mAdapter.setItemVisible(mModuControl.getFileTypeindex() == 0 && mModuControl.getFileFormatindex()!=0, SPEPARATOR);

                                    // Type 2 forces format index 1 and hides the format row,
                                    // leaving only the single data row visible. The format row's
                                    // text is not refreshed in this branch because the row is
                                    // hidden.
                                    if(which == 2){
                                        mModuControl.setFileFormatindex(1);
                                        mAdapter.setItemVisible(false, FILE_FORMAT);
                                        mAdapter.setItemVisible(true, DATA);
                                        mAdapter.setItemVisible(false, DATA_I, DATA_Q);
                                    }else {
                                        mAdapter.setItemVisible(true, FILE_FORMAT);
                                    }
                                    if(which == 1){
                                        mModuControl.setFileFormatindex(1);
                                        mAdapter.setItemValue(FILE_FORMAT, mModuControl.getFileFormat());
                                        mAdapter.setItemVisible(mModuControl.getFileFormatindex()==0, DATA_I, DATA_Q);
                                        mAdapter.setItemVisible(mModuControl.getFileFormatindex()==1||mModuControl.getFileFormatindex()==2, DATA);
                                    }
                                    dialog.dismiss();
                                })
                                .create().show();
                    }
                    break;
                    case FILE_FORMAT: {
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.arb_file_format)
                                .setSingleChoiceItems(mModuControl.fileFormat, mModuControl.getFileFormatindex(), (dialog, which) -> {
                                    mModuControl.setFileFormatindex(which);
                                    mAdapter.setItemValue(id, mModuControl.getFileFormat());
                                    mAdapter.setItemVisible(which == 0, DATA_I, DATA_Q);
                                    mAdapter.setItemVisible(which == 1 || which == 2, DATA);
                                    mAdapter.setItemVisible(mModuControl.getFileTypeindex() == 0 && mModuControl.getFileFormatindex()!=0, SPEPARATOR);
                                    dialog.dismiss();
                                })
                                .create().show();
                    }
                    break;
                    case ENDIAN:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.arb_endianness)
                                .setSingleChoiceItems(mModuControl.endianness, mModuControl.getEndiannessIndex(), (dialog, which) -> {
                                    mModuControl.setEndiannessIndex(which);
                                    mAdapter.setItemValue(id, mModuControl.getEndianness());
                                    dialog.dismiss();
                                })
                                .create().show();
                        break;
                    case CLOCK_RATE:
                        // Limited to the range 1 to 250 and unsigned. The confirmed string is
                        // parsed as a double for the model, while the row shows the raw string
                        // plus the unit.
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.arb_clock_rate)
                                .setValue("" + mModuControl.getClockRate())
                                .setUnits(getString(R.string.units_ms_s))
                                .setMin(1)
                                .setMax(250)
                                .setHasSigned(false)
                                .setOnPositiveClickListener((value, index) -> {
                                    mModuControl.setClockRate(Double.parseDouble(value));
                                    mAdapter.setItemValue(id, value + getString(R.string.units_ms_s));
                                })
                                .create().show();
                        break;
                    case SPEPARATOR:
                        new CustomSingleDialog.Builder(mContext)
                                .setTitle(R.string.arb_speparator)
                                .setSingleChoiceItems(mModuControl.speparator, mModuControl.getSpeparatorIndex(), (dialog, which) -> {
                                    mModuControl.setSpeparatorIndex(which);
                                    mAdapter.setItemValue(id, mModuControl.getSpeparator());
                                    dialog.dismiss();
                                })
                                .create().show();
                        break;
                    case DATA_LENGTH:
                        // Integer-only and limited to the range 1000 to 6144000, so
                        // Integer.parseInt below receives a whole number within int range.
                        new CustomSpinnerDialog.Builder(mContext)
                                .setTitle(R.string.arb_data_length)
                                .setValue("" + mModuControl.getDataLength())
                                .setMin(1000)
                                .setMax(6144000)
                                .setHasSigned(false)
                                .setIsInteger(true)
                                .setOnPositiveClickListener((value, index) -> {
                                    int data_length = Integer.parseInt(value);
                                    mModuControl.setDataLength(data_length);
                                    mAdapter.setItemValue(id, data_length + "");
                                })
                                .create().show();
                        break;
                    case DATA:
                    case DATA_I:
                    case DATA_Q:{
                        // The row id becomes the request code, which tells onActivityResult which
                        // file field to fill.
                        chooseIQFile(id);
                    }
                    break;
                }
            }
        });
    }

    private void chooseIQFile(int requestCode) {
        // Any openable document of any MIME type can be picked. The extension check happens only
        // after selection, in checkFileType and checkFile.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");//选择文件
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the stored file names and rows unchanged.
        if(resultCode == Activity.RESULT_OK){
            Uri uri =data.getData();
            if(uri == null){
                Utils.t(mContext, "Error:Uri is null!");
                return;
            }
            // May be null when the URI cannot be mapped to a path; the row then shows the prompt
            // and checkFileType rejects it.
            final String path=getRealPathFromUriAboveApi19(mContext,uri);
            Log.e("20221018","onActivityResult:path"+path);
            if(uri.getPath()!=null){
                String[] str=uri.getPath().split("/");
                String displayName = str[str.length-1];
                if(displayName.contains("primary:")){
                    displayName.replace("primary:","");
                }
            }
            // The dialog stays up until one of the two dismiss calls below runs.
            mLoadingDialog.show();
            // The pool task only posts back to the main looper, so the model updates, engine calls
            // and adapter changes all run on the UI thread, where adapter updates are allowed.
            App.getInstance().getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Handler mMainHandler = new Handler(Looper.getMainLooper());
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null path is shown as no file chosen: a row value must not
                            // be null.
                            String shown = TextUtils.isEmpty(path) ? getString(R.string.choose_file) : path;
                            // Request codes other than the three file ids change no field or row
                            // here.
                            switch (requestCode){
                                case DATA:
                                    // The path is stored before it is validated, so a rejected
                                    // file stays recorded until saveParameter's checkFile refuses
                                    // it.
                                    mModuControl.setDataFileName(path);
                                    mAdapter.setItemValue(DATA, shown);
                                    break;
                                case DATA_I:
                                    mModuControl.setDataIFileName(path);
                                    mAdapter.setItemValue(DATA_I, shown);
                                    break;
                                case DATA_Q:
                                    mModuControl.setDataQFileName(path);
                                    mAdapter.setItemValue(DATA_Q, shown);
                                    break;
                            }

                            // On rejection, the data length and clock rate are left as they were.
                            if(!checkFileType(path)){
                                if(mLoadingDialog != null && mLoadingDialog.isShowing()){
                                    mLoadingDialog.dismiss();
                                }
                                Utils.t(mContext, R.string.toast_data_error);
                                return;
                            }

                            // For type 0 the user-entered data length and clock rate are kept.
                            // Other types read both values from the chosen file, with requestCode
                            // telling the engine which file to use.
                            if(mModuControl.getFileTypeindex() != 0) {
                                int data_lenght = ModulationEngine.arbgetFileLength(mModuControl, requestCode);
                                mModuControl.setDataLength(data_lenght);
                                mAdapter.setItemValue(DATA_LENGTH, data_lenght+"");

                                // Rounds to six decimals. Locale.US guarantees a '.' decimal
                                // separator, which Double.valueOf requires. Example: 12.3456789 is
                                // formatted as "12.345679" and parsed back to 12.345679.
                                String data= String.format(Locale.US, "%.6f",ModulationEngine.arbgetClockRate(mModuControl, requestCode));

                                double clock_rate=Double.valueOf(data);
                                mModuControl.setClockRate(clock_rate);
                                // Uses a literal unit label here rather than the units string
                                // resource used elsewhere.
                                mAdapter.setItemValue(CLOCK_RATE, clock_rate+ "Ms/s");
                            }

                            if(mLoadingDialog != null && mLoadingDialog.isShowing()){
                                mLoadingDialog.dismiss();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean saveParameter() {
        // Null only if initData has not run yet.
        if(mModuControl == null) {
            return false;
        }
        // checkFile shows its own toast on failure, so callers just see false.
        if(!checkFile()){
            return false;
        }
        // Replaces the shared settings with the edited copy only after every required file passes
        // validation.
        mConstants.setArbControl(mModuControl);
        return true;
    }

    /**
     * Type 0 needs a name ending in ".txt", type 1 any non-empty path, and type 2 a name ending in
     * ".wv". Any other type index passes. endsWith is case-sensitive, so "a.TXT" fails for type 0.
     */
    private boolean checkFileType(String path){
        switch (mModuControl.getFileTypeindex()) {
            case 0:
                if ((TextUtils.isEmpty(path)) || !path.endsWith(".txt")) {
                    return false;
                }
                break;
            case 1:
                if (TextUtils.isEmpty(path)) {
                    return false;
                }
                break;
            case 2:
                if (TextUtils.isEmpty(path) || !path.endsWith(".wv")) {
                    return false;
                }
                break;
        }
        return true;
    }

    private boolean checkFile(){
        switch (mModuControl.getFileTypeindex()){
            case 0:
                switch (mModuControl.getFileFormatindex()){
                    case 0:
                        if(TextUtils.isEmpty(mModuControl.getDataIFileName()) || !mModuControl.getDataIFileName().endsWith(".txt")){
                            Utils.t(mContext, R.string.toast_data_i_q_error);
                            return false;
                        }
                        if(TextUtils.isEmpty(mModuControl.getDataQFileName()) || !mModuControl.getDataQFileName().endsWith(".txt")){
                            Utils.t(mContext, R.string.toast_data_i_q_error);
                            return false;
                        }
                        break;
                    case 1:
                    case 2:
                        if(TextUtils.isEmpty(mModuControl.getDataFileName()) || !mModuControl.getDataFileName().endsWith(".txt")){
                            Utils.t(mContext, R.string.toast_data_error);
                            return false;
                        }
                        break;
                }
                break;
            case 1:
                switch (mModuControl.getFileFormatindex()){
                    case 0:
                        if(TextUtils.isEmpty(mModuControl.getDataIFileName())){
                            Utils.t(mContext, R.string.toast_data_i_q_error);
                            return false;
                        }
                        if(TextUtils.isEmpty(mModuControl.getDataQFileName())){
                            Utils.t(mContext, R.string.toast_data_i_q_error);
                            return false;
                        }
                        break;
                    case 1:
                    case 2:
                        if(TextUtils.isEmpty(mModuControl.getDataFileName())){
                            Utils.t(mContext, R.string.toast_data_error);
                            return false;
                        }
                        break;
                }
                break;
            case 2:
                if(TextUtils.isEmpty(mModuControl.getDataFileName())
                        || !mModuControl.getDataFileName().endsWith(".wv")){
                    Utils.t(mContext, R.string.toast_data_error);
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Reads one double per line and skips empty lines. Example: the lines "0.5", "" and "-1" give
     * [0.5, -1.0]. A null stream gives an empty list, while any exception, including a line that
     * is not a number, gives null. Closing the reader also closes the underlying stream.
     */
    private List<Double> getIQDataFromFile(Uri fileUri){
        List<Double> resultData = new ArrayList<>();
        InputStream is = null;
        BufferedReader reader = null;
        String line;
        try {
            is = mContext.getContentResolver().openInputStream(fileUri);
            if(is == null){
                return resultData;
            }
            reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                if(!line.isEmpty()) {
                    resultData.add(Double.parseDouble(line));
                }
            }
            return resultData;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return null;
    }


    /**
     * Maps a picker URI to a filesystem path, returning null when no branch can resolve it. For
     * external storage documents, an id such as "primary:Download/a.txt" becomes the external
     * storage directory plus "/Download/a.txt"; storage types other than "primary" stay
     * unresolved.
     */
    public static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        String filePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是Document类型的Uri，则通过document id来进行处理
            String documentId = DocumentsContract.getDocumentId(uri);
            Log.e("20221018","DocumentUri:documentId"+documentId);
            if (isExternalStorageDocument(uri)) {
                // 如果是ExternalStorageProvider
                String[] divide = DocumentsContract.getDocumentId(uri).split(":");
                String storageType = divide[0];
                String realPath = divide[1];
                if ("primary".equalsIgnoreCase(storageType)) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + realPath;
                }
            }
            else if (isMediaDocument(uri)) {
                // 如果是MediaProvider
                String id = documentId.split(":")[1];
                // Looks up the media id in the external Files table by its _ID, which covers
                // images, audio, video and documents alike.
                String selection = MediaStore.Files.FileColumns._ID + "=?";
                String[] selectionArgs = new String[] { id };
                // The general external Files table is queried, so one lookup serves every media
                // kind.
                filePath = getDataColumn(context, MediaStore.Files.getContentUri("external"), selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) {
                 //如果是DownloadsProvider
                try {
                    // A Downloads document id must parse as a long to be appended to the public
                    // downloads URI; otherwise the exception is swallowed below.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),Long.valueOf(documentId));
                    filePath = getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    // a non-numeric document id leaves the path unresolved
                }
            }
        }
        else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //如果是MediaStore Uri类型，使用普通方式处理
            filePath = getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            /// 如果是 file 类型的 Uri，直接获取文件的绝对路径即可
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * Returns the "_data" column of the first matching row. It returns null when the query yields
     * no cursor or no rows, or when any exception occurs. The cursor is closed in the finally
     * block on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs){
        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = { column };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        }
        catch(Exception e)
        {
            // a failed query leaves the path unresolved
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return null;
    }
    /**
     * 判断是否是 MediaProvider 的 uri
     */
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

      /**
       * 判断是否是 DownloadsProvider 的 uri
       */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

      /**
        * 判断是否是 ExternalStorageProvider 的 uri
        */
      private static boolean isExternalStorageDocument(Uri uri) {
         return "com.android.externalstorage.documents".equals(uri.getAuthority());
       }
}
