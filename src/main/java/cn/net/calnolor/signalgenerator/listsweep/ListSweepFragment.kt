/*
 * Lets the user build a list of frequencies and step the signal generator through them, holding
 * each one for a dwell time at the amplitude shown in the amplitude field. Frequencies come from a
 * dialog that posts its results to mHandler, which adds them to mDataList in ascending order and
 * refreshes the grid. The send button's checked state is the run flag. startSweep runs fireOnce on
 * an IO coroutine, which polls that flag between points, and afterwards resets the button and
 * turns RF off. CrossingParams.isListSweepRunning mirrors the run, so adding frequencies is
 * refused during a sweep.
 */
package cn.net.calnolor.signalgenerator.listsweep

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.calnolor.signalgenerator.R
import cn.net.calnolor.signalgenerator.activity.HomeActivity
import cn.net.calnolor.signalgenerator.engine.HardwareManager
import cn.net.calnolor.signalgenerator.fragment.BaseFragment
import cn.net.calnolor.signalgenerator.global.Constants
import cn.net.calnolor.signalgenerator.listsweep.adapter.ListSweepAdapter
import cn.net.calnolor.signalgenerator.listsweep.common.CrossingParams
import cn.net.calnolor.signalgenerator.listsweep.model.ListSweepBean
import cn.net.calnolor.signalgenerator.util.Utils
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog
import cn.net.calnolor.signalgenerator.view.DigitalFreqDialog
import cn.net.calnolor.signalgenerator.view.SingleSelectionView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ListSweepFragment : BaseFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var addBtn: Button

    /**
     * Its checked state is the run flag that fireOnce polls between points. It is set true on
     * start and false on a stop or when the sweep finishes.
     */
    internal lateinit var sendBtn: CheckedTextView

    internal lateinit var mAdapter: ListSweepAdapter
    /**
     * Shared with mAdapter, which renders it directly. It is kept sorted by valueForHz, and
     * fireOnce iterates a copy of it.
     */
    private val mDataList: MutableList<ListSweepBean> by lazy {
        mutableListOf<ListSweepBean>()
    }

    /**
     * Built on first use with mHandler, so entered values come back as message 90. It starts at
     * 0.0, with the MHz size string as its unit label.
     */
    private val freqDialog: DigitalFreqDialog by lazy {
        DigitalFreqDialog(
            context, mHandler,
            getString(R.string.sweep_freq),
            0.0, requireContext().getString(R.string.FrequencySize_MHz)
        )
    }
    private lateinit var singleSelectionView: SingleSelectionView
    private lateinit var stayTimeET: EditText
    private lateinit var pmET: EditText

    private val mHardwareManager: HardwareManager by lazy {
        HardwareManager.getInstance(context)
    }

    /**
     * Holds the latest sweep coroutine so that startSweep can cancel it before launching another.
     */
    private var job: Job? = null

    // 是否是当前Fragment界面
    var isCurrent: Boolean = false

    private val mHandler: Handler by lazy {
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {

                // 90: a frequency was entered in the frequency dialog
                if(msg.what==90 ){
                    // Both keys are required, and a missing value or unit drops the message. The
                    // value string is parsed as is into valueForHz, and the unit is only stored on
                    // the bean.
                    var bundle: Bundle = msg.data
                    var freq=bundle.getString("value")?:return
                    var unit=bundle.getString("unit")?:return
                    var valueForHz =freq.toDouble()
                    var item= ListSweepBean(valueForHz,unit)
                    mDataList.add(item)
                    // Re-sorting after every add keeps both the grid and the sweep order
                    // ascending. For example, adding 50 to [10, 100] gives [10, 50, 100].
                    if(mDataList.size>1){
                        mDataList.sortBy { it.valueForHz }
                    }

                    mAdapter.notifyDataSetChanged()

                }
            }

        }
    }
    /**
     * The IO dispatcher keeps hardware calls and dwell delays off the main thread. UI updates
     * inside it switch to Dispatchers.Main.
     */
    private val mScope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.IO)
    }

    override fun layoutId(): Int = R.layout.fragment_list_sweep

    override fun initView() {
        super.initView()
        val rootView = getmView()
        recyclerView = rootView.findViewById(R.id.recycler_view)!!
        addBtn = rootView.findViewById(R.id.btn_add)!!
        singleSelectionView = rootView.findViewById(R.id.sweep_mode_view)!!
        sendBtn = rootView.findViewById(R.id.send_btn)!!
        stayTimeET = rootView.findViewById(R.id.et_stay_time)!!
        pmET = rootView.findViewById(R.id.et_pm)!!
        singleSelectionView.setTitles(arrayOf(getString(R.string.sweep_mode_single), getString(R.string.sweep_mode_continue)))
        mAdapter = ListSweepAdapter(mDataList)
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.adapter = mAdapter
        // Adding is refused while a sweep runs, because the running loop works on a snapshot and
        // each add re-sorts the list.
        addBtn.setOnClickListener {
            if (CrossingParams.isListSweepRunning){
                Utils.t(context,R.string.tip_first_stop)
                return@setOnClickListener
            }
            freqDialog.setNeedClearWhenShow(true)
            freqDialog.show()
        }

        // Only warns as the user types: an empty field, or a value outside 10..100000, shows a
        // toast. Nothing is blocked until checkParameter runs on send.
        stayTimeET.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (stayTimeET.text.isNullOrEmpty())
                    Toast.makeText(context, R.string.toast_cannot_null, Toast.LENGTH_SHORT).show()
                else {
                    var staySecond = stayTimeET.text.toString().toInt()
                    if (staySecond < 10 || staySecond >=100001) {
                        Utils.t(mContext,R.string.toast_sweep_speed_rang_error)
                        return
                    }
                }
            }

        })
        sendBtn.setOnClickListener {
            // Unchecked means idle, so a click starts a sweep. Checked means running, so a click
            // stops it.
            if (!sendBtn.isChecked) {

                if (!checkParameter()) {
                    return@setOnClickListener
                }
                sendBtn.isChecked = true
                sendBtn.setText(R.string.state_on)
                CrossingParams.isListSweepRunning = true
                val activity: HomeActivity? = getActivity() as HomeActivity?
                if (activity != null) {
                    if (activity.isFROutOn){
                        // give the RF output time to close before sweeping
                        activity.closeRFOutIfOpen()
                        // The sweep starts only if the button is still checked after 600 ms, so a
                        // stop pressed during the wait prevents the start.
                        mScope.launch {
                            delay(600)
                            if (sendBtn.isChecked) {
                                mHardwareManager.setRf(true)
                                startSweep()
                            }
                        }
                    }
                    else{
                        mHardwareManager.setRf(true)
                        startSweep()
                    }
                }
            } else {
                // Unchecking is enough to stop the sweep: fireOnce sees it before its next point,
                // and the tail of startSweep then resets the button again and turns RF off.
                sendBtn.setText(R.string.state_off)
                sendBtn.isChecked = false
                CrossingParams.isListSweepRunning = false
                mHardwareManager.setRf(false)
            }
        }

        pmET.setOnClickListener {

            val constants = Constants.getInstance()

            // Opens an amplitude editor seeded with the field's current text, with limits and unit
            // index from Constants and signed input allowed. The confirmed value is rounded with
            // Utils.round2HalfUp before being written back.
            val builder = CustomSpinnerDialog.Builder(mContext)
                .setTitle(R.string.amplitude)

            val dialog = builder.setValue(pmET.text.toString())
                .setUnits(getString(R.string.units_dbm))
                .setSelected(constants.ampUnitIndex)
                .setMin(constants.ampMin)
                .setMax(constants.ampMax.toDouble())
                .setHasSigned(true)
                .setOnPositiveClickListener { value, _ ->
                    val ampValue: Double = Utils.round2HalfUp(value.toDouble())
                    pmET.setText(ampValue.toString())
                }.create()
            dialog.show()
        }

    }

    /**
     * Checked before every start. It needs at least one frequency and a dwell between 10 and
     * 100000 inclusive, and it shows a toast and returns false on the first failure.
     */
    private fun checkParameter(): Boolean {
        if (mDataList.size == 0) {
            Utils.t(context, R.string.tip_freq_not_null)
            return false
        }


        if (stayTimeET.text.isNullOrEmpty()) {
            Toast.makeText(context, R.string.toast_cannot_null, Toast.LENGTH_SHORT).show()
            return false
        } else {
            var staySecond = stayTimeET.text.toString().toInt()
            if (staySecond < 10 || staySecond >=100001) {

                Utils.t(mContext,R.string.toast_sweep_speed_rang_error)
                return false
            }
        }
        return true
    }

    internal fun startSweep() {
        // A run still waiting out its dwell after a stop ends here, so it cannot run beside the
        // new one or switch RF off under it.
        job?.cancel()
        // After fireOnce returns, whether the pass ended or the button was unchecked, the flag is
        // cleared. After a 100 ms pause the button is reset on the main thread, and then RF is
        // switched off.
        job = mScope.launch {
            fireOnce()
            CrossingParams.isListSweepRunning = false
            delay(100L)
            withContext(Dispatchers.Main) {
                sendBtn.isChecked = false
                sendBtn.setText(R.string.state_off)
            }
            mHardwareManager.setRf(false)
        }
    }

    /**
     * Runs passes over the list: for each point it sets the frequency and amplitude, highlights
     * the point in the grid and waits out the dwell. It repeats only in continuous mode while the
     * button stays checked.
     */
    private suspend fun fireOnce() {
        while (true) {

        val temp = mutableListOf<ListSweepBean>()
        // Iterating a copy keeps each pass independent of later changes to mDataList.
        temp.addAll(mDataList)
        var preItem: ListSweepBean? = null
        for ((index, item) in temp.withIndex()) {
            // Checked before each point. On a stop, the last highlighted item is cleared and the
            // pass ends early.
            if (!sendBtn.isChecked) {
                withContext(Dispatchers.Main) {
                    preItem?.isSelected = false
                    mAdapter.notifyDataSetChanged()
                }
                break
            }
            mHardwareManager.setFreq(item.valueForHz / 1e6) // MHz

            // The amplitude is reread for every point, so editing the field during a sweep takes
            // effect from the next frequency.
            var ampValue = pmET.text.toString().toFloat()
            mHardwareManager.setAmp(ampValue, 0f)

            // The highlight moves from the previous point to this one. The flags always update,
            // but the grid redraws only while isCurrent is true.
            withContext(Dispatchers.Main) {
                item.isSelected = true
                preItem?.isSelected = false
                if (isCurrent) {

                    mAdapter.notifyDataSetChanged()
                }

                preItem = item

            }
            // An empty field falls back to 1000 ms. Other values are taken as milliseconds with a
            // floor of 10, so 5 waits 10 ms and 250 waits 250 ms.
            var stayTime =
                if (stayTimeET.text.isNullOrEmpty()) 1000L else stayTimeET.text.toString().toLong()
            delay(stayTime.coerceAtLeast(10))
        }

        // Clears the last point's highlight once a pass has finished.
        withContext(Dispatchers.Main) {
            preItem?.isSelected = false
            if (isCurrent) {
                mAdapter.notifyDataSetChanged()
            }
        }

        // Index 1 is the second title, the continuous mode. Any other selection makes the sweep a
        // single pass.
        if (singleSelectionView.selectedIndex != 1) {
            return
        }

        if (!sendBtn.isChecked) {
            return
        }

        // continuous mode: sweep the list again
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("xxx", "1---")
        // Cancelling the scope ends any running sweep coroutine. If a run was still flagged, RF is
        // switched off here, because that coroutine's own tail will not run.
        mScope.cancel()
        if (CrossingParams.isListSweepRunning) {
            CrossingParams.isListSweepRunning = false
            mHardwareManager.setRf(false)
        }
    }

    override fun initData() {
        super.initData()


        Log.e("xxx", "initData ----")
    }



    /**
     * Spreads a grid's horizontal gaps so that every column gets the same total inset.
     */
    class EvenItemDecoration(private val space: Int, private val column: Int) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // With space 10 and column 3, totalSpace is 40 and averageSpace is 13, using integer
            // division.
            val totalSpace = (column + 1) * space
            val averageSpace = totalSpace / column
            var columnIndex = position % column
            // Continuing with space 10 and column 3, columns 0, 1 and 2 get left/right insets of
            // 10/3, 7/6 and 4/9. Each column sums to 13, and the outer edges are 10 and 9.
            outRect.left = (columnIndex + 1) * space - (averageSpace * columnIndex)
            outRect.right = (averageSpace * (columnIndex + 1)) - ((columnIndex + 1) * space)

            // Items after the first row get a top gap, and the first row gets none.
            if (position >= column) {
                outRect.top = space
            }

        }
    }

}
