/*
 * Shows and edits the settings of the selected bandwidth part of an NR carrier, plus its control
 * resource set (CORESET) rows when the carrier is downlink. initData builds grouped rows from
 * mControl and its shared paras object. setListener routes each row click by id to a
 * single-choice, numeric spinner or binary dialog. Each dialog's positive callback writes the new
 * value into the bwp object and often into mControl's cached index, then refreshes dependent rows
 * through the adapter by id. Every edit mutates the one params object, which saveParameter finally
 * hands to NR5gSharedInstance.
 */
package cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.settingfragment

import android.content.DialogInterface
import cn.net.calnolor.signalgenerator.R
import cn.net.calnolor.signalgenerator.bean.item.ItemText
import cn.net.calnolor.signalgenerator.bean.item.ItemTitle
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.Nr5gBaseFragment
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.BwpSettingControl
import cn.net.calnolor.signalgenerator.fragment.baseband.nr5g.nr5gcontrol.NR5gSharedInstance
import cn.net.calnolor.signalgenerator.view.CustomBinaryDialog
import cn.net.calnolor.signalgenerator.view.CustomSingleDialog
import cn.net.calnolor.signalgenerator.view.CustomSpinnerDialog

/**
 * BWP参数设置界面
 */
class Nr5gBwpSettingFragment(private val mControl: BwpSettingControl) : Nr5gBaseFragment() {
    /**
     * Row ids 40 to 52 are the keys the click listener dispatches on and the adapter uses to
     * update values, labels and visibility. Rows built with the literal ids 1, 2 and 3 (name,
     * numerology, coreset count) fall through every branch. Of those, only id 1 (name) is
     * refreshed, and only when the BWP id changes.
     */
    private val ID_BWP_ID = 40
    private val ID_RB_OFFSET_N_BWP_START = 41
    private val ID_RB_NUMBER_N_BWP_SIZE = 42
    private val ID_NUMBER_OF_CORESET = 43
    private val ID_CORESET_ID = 44
    private val ID_RB_OFFSET = 45
    private val ID_SYMBOL_NUMER = 46
    private val ID_FREQUENCY_DOMAIN_BITMAP = 47
    private val ID_PRECODER_GRANULARITY = 48
    private val ID_CCE_TO_REG_MAPPING_TYPE = 49
    private val ID_REG_BUNDLE_SIZE = 50
    private val ID_INTERLEAVER_SIZE = 51
    private val ID_SHIFT_INDEX = 52

    /**
     * Taken once at construction, so every dialog below edits this same object in place and
     * nothing is copied back before saveParameter.
     */
    private val params = mControl.paras//总参数

    /**
     * Fixed at construction: carrier type 0 builds the CORESET group, and every handler checks
     * this flag before touching those ids, since for other carrier types those rows never exist.
     */
    private val isDownlink = params.nCarrierType == 0


    override fun initData() {
        // Read once for building the rows; each click reads mControl.bwp again, so edits go to
        // whichever bwp is current at click time.
        val bwp = mControl.bwp//当前bwp

        //第一个分组 设置bwp
        var title = ItemTitle("Bandwidth part", 0)
        title.addItem(ItemText(getString(R.string.bwp_id), ID_BWP_ID, mControl.bwpIDStr, true, false))
        title.addItem(ItemText(getString(R.string.name), 1, mControl.name, true, false))
        title.addItem(ItemText(getString(R.string.numerology), 2, params.nNumerologyStr, true, false))
        title.addItem(ItemText(getString(R.string.rb_offset_n_bwp_start), ID_RB_OFFSET_N_BWP_START, bwp.nRBoffset.toString()))
        title.addItem(ItemText(getString(R.string.rb_number_n_bwp_size), ID_RB_NUMBER_N_BWP_SIZE, bwp.nRBNumber.toString()))
        mDataList.add(title)

        // 如果是下行
        if (isDownlink) {
            title = ItemTitle(getString(R.string.control_resource_sets), 2)
            // The coreset count is shown as a constant "1" under literal id 3, which no click
            // branch handles.
            title.addItem(ItemText(getString(R.string.number_of_coreset), 3, "1", true, false))
            title.addItem(ItemText(getString(R.string.coreset_id), ID_CORESET_ID, bwp.nCoresetID.toString()))
            title.addItem(ItemText(getString(R.string.rb_offset), ID_RB_OFFSET, bwp.nCoresetRBOffset.toString()))
            title.addItem(ItemText(getString(R.string.symbol_number), ID_SYMBOL_NUMER, bwp.nCSymbolNumber.toString()))

            // The label is formatted with the bitmap's bit count, so the row title changes with
            // the bit count while the value holds the bitmap string itself.
            var frequencyDomainBitmapKey=getString(R.string.frequency_domain_bitmap_n_bits, bwp.FreqDomainBitmapNumber)
            var frequencyDomainBitmap=bwp.nFreqDomainBitmap
            title.addItem(ItemText(frequencyDomainBitmapKey, ID_FREQUENCY_DOMAIN_BITMAP, frequencyDomainBitmap))

            title.addItem(ItemText(getString(R.string.precoder_granularity), ID_PRECODER_GRANULARITY, mControl.precoderGranularityStr))
            title.addItem(ItemText(getString(R.string.cce_to_reg_mapping_type), ID_CCE_TO_REG_MAPPING_TYPE, mControl.cceToRegMappingTypeStr))

            //如果AGSelect这个信号可用 RB Bundle Size Interleaver Size Shift Index这三个参数可取值
            val AGSelect = (mControl.cceToRegMappingTypeIndex == 1)
            //当值为0时 不可选,AGSelect当值为1时可以有值
            var regBundleSize = mControl.regBundleSizeValue.toString()
            title.addItem(ItemText(getString(R.string.reg_bundle_size), ID_REG_BUNDLE_SIZE, regBundleSize, AGSelect))

            var interleaverSize = mControl.interleaverSizeValue.toString()
            title.addItem(ItemText(getString(R.string.interleaver_size), ID_INTERLEAVER_SIZE, interleaverSize, AGSelect))
            var shiftIndex = mControl.shiftIndex.toString()
            title.addItem(ItemText(getString(R.string.shift_index), ID_SHIFT_INDEX, shiftIndex, AGSelect))
            mDataList.add(title)
        }

    }

    override fun setListener() {
        // Every branch reads its current value from bwp or mControl at click time and writes back
        // only in the dialog's positive or choice callback, so cancelling leaves the data
        // unchanged.
        mAdapter.setOnItemClickListener { _, _, id ->
            val x: Int
            val y: Int
            val bwp = mControl.bwp
            // Switching params.nBWPShow changes which bwp mControl.bwp returns, so the callback
            // must re-read it and reload mControl's cached indices before reading any Str or Value
            // property; otherwise the rows would still show the previous bwp's choices.
            if (id == ID_BWP_ID) {
                CustomSingleDialog.Builder(mContext)
                    .setTitle(R.string.bwp_id)
                    .setSingleChoiceItems(
                        mControl.bwpIDArr,
                        params.nBWPShow,
                        DialogInterface.OnClickListener { dialog, which ->
                            params.nBWPShow = which
                            mAdapter.setItemValue(id, mControl.bwpIDStr)
                            //因为切换bwp后name也会切换，所以需要更新name
                            mAdapter.setItemValue(1, mControl.name)
                            val newBwp = mControl.bwp
                            mControl.precoderGranularityIndex = newBwp.nPrrecoderGranularity
                            mControl.cceToRegMappingTypeIndex = newBwp.nCCEtoMapType
                            mControl.regBundleSizeIndex = newBwp.nRegbundleSize
                            // The stored interleaver size is matched by its text in
                            // interleaverSizeArr; e.g. size 3 with entries "2","3","6" gives index
                            // 1, and a size not in the list gives -1, which maxOf clamps to the
                            // first entry.
                            mControl.interleaverSizeIndex = maxOf(mControl.interleaverSizeArr.indexOf(newBwp.nInterleaverSize.toString()), 0)
                            mControl.shiftIndex = newBwp.nShiftIndex
                            // Runs after regBundleSizeIndex is reloaded; the symbol-number handler
                            // likewise reads regBundleSizeValue only after calling it.
                            mControl.SymbolNumerEditControl()
                            mAdapter.setItemValue(ID_RB_OFFSET_N_BWP_START, newBwp.nRBoffset.toString())
                            mAdapter.setItemValue(ID_RB_NUMBER_N_BWP_SIZE, newBwp.nRBNumber.toString())
                            if (isDownlink) {
                                mAdapter.setItemValue(ID_CORESET_ID, newBwp.nCoresetID.toString())
                                mAdapter.setItemValue(ID_RB_OFFSET, newBwp.nCoresetRBOffset.toString())
                                mAdapter.setItemValue(ID_SYMBOL_NUMER, newBwp.nCSymbolNumber.toString())
                                mAdapter.setItemKey(ID_FREQUENCY_DOMAIN_BITMAP, getString(R.string.frequency_domain_bitmap_n_bits, newBwp.FreqDomainBitmapNumber))
                                mAdapter.setItemValue(ID_FREQUENCY_DOMAIN_BITMAP, newBwp.nFreqDomainBitmap)
                                mAdapter.setItemValue(ID_PRECODER_GRANULARITY, mControl.precoderGranularityStr)
                                mAdapter.setItemValue(ID_CCE_TO_REG_MAPPING_TYPE, mControl.cceToRegMappingTypeStr)
                                mAdapter.setItemValue(ID_REG_BUNDLE_SIZE, mControl.regBundleSizeValue.toString())
                                mAdapter.setItemValue(ID_INTERLEAVER_SIZE, mControl.interleaverSizeValue.toString())
                                mAdapter.setItemValue(ID_SHIFT_INDEX, mControl.shiftIndex.toString())
                                // Rebuilds visibility from the new bwp's mapping type, so the
                                // three interleaved-mapping rows follow the selected bwp.
                                mAdapter.setItemVisible(mControl.cceToRegMappingTypeIndex != 0, ID_REG_BUNDLE_SIZE, ID_INTERLEAVER_SIZE, ID_SHIFT_INDEX)
                            }
                            dialog.dismiss()
                        }
                    )
                    .create().show()
            } else if (id == ID_RB_OFFSET_N_BWP_START) {
                //bwp起始位置
                x = params.nMaxRB - 1
                y = bwp.nRBoffset//原始值
                CustomSpinnerDialog.Builder(mContext)
                    .setTitle(R.string.rb_offset_n_bwp_start)
                    .setValue(y.toString())
                    .setMin(0.0)
                    .setMax(x.toDouble())
                    .setHasSigned(false)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        bwp.nRBoffset = value.toInt()
                        //先更新这一项
                        mAdapter.setItemValue(id, value)
                        //这个nRBoffset变化了 bwp的nRBNumber也会变化 set一下更新 还有freqDomainBitmap
                        mControl.RBOffsetEditControl()
                        //更新bwp的nRBNumber
                        var nRBNumber = params.BWP[params.nBWPShow].nRBNumber
                        // RBOffsetEditControl may change the bwp's RB count, so the size row is
                        // refreshed from params.BWP[nBWPShow] only after that call.
                        mAdapter.setItemValue(ID_RB_NUMBER_N_BWP_SIZE, nRBNumber.toString())
                        if (isDownlink) {
                            //更新freqDomainBitmap
                            var frequencyDomainBitmapKey=getString(R.string.frequency_domain_bitmap_n_bits, bwp.FreqDomainBitmapNumber)
                            var frequencyDomainBitmap=bwp.nFreqDomainBitmap
                            // The bitmap label includes the bit count from FreqDomainBitmapNumber,
                            // so both the key and the value are refreshed whenever the BWP offset
                            // or size changes.
                            mAdapter.setItemKey(ID_FREQUENCY_DOMAIN_BITMAP, frequencyDomainBitmapKey)
                            mAdapter.setItemValue(ID_FREQUENCY_DOMAIN_BITMAP, frequencyDomainBitmap)

                        }

                    }
                    .create().show()

            } else if (id == ID_RB_NUMBER_N_BWP_SIZE) {
                //RB数量（bwp宽度）
                //根据bwp的nRBoffset动态获取最大nRBNumber
                x = params.nMaxRB - bwp.nRBoffset
                y = bwp.nRBNumber

                CustomSpinnerDialog.Builder(mContext)
                    .setTitle(R.string.rb_number_n_bwp_size)
                    .setValue(y.toString())
                    .setMin(1.0)
                    .setMax(x.toDouble())
                    .setHasSigned(false)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        bwp.nRBNumber = value.toInt()
                        mAdapter.setItemValue(id, value)
                        // Called before the bitmap key and value are read so they reflect the new
                        // RB count.
                        mControl.RBNumberEditControl()
                        if (isDownlink) {
                            //更新freqDomainBitmap
                            var frequencyDomainBitmapKey=getString(R.string.frequency_domain_bitmap_n_bits, bwp.FreqDomainBitmapNumber)
                            var frequencyDomainBitmap=bwp.nFreqDomainBitmap
                            mAdapter.setItemKey(ID_FREQUENCY_DOMAIN_BITMAP, frequencyDomainBitmapKey)
                            mAdapter.setItemValue(ID_FREQUENCY_DOMAIN_BITMAP, frequencyDomainBitmap)

                        }
                    }
                    .create().show()

            } else if (id == ID_CORESET_ID) {
                // Coreset ID
                x = 1
                y = bwp.nCoresetID

                CustomSpinnerDialog.Builder(mContext)
                    .setTitle(R.string.coreset_id)
                    .setValue(y.toString())
                    .setMin(1.0)
                    .setMax(x.toDouble())
                    .setHasSigned(false)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        bwp.nCoresetID = value.toInt()
                        mAdapter.setItemValue(id, value)
                    }
                    .create().show()
            } else if (id == ID_RB_OFFSET) {
                // The offset of CORESET relative to BWP.(RBoffset)
                y = bwp.nCoresetRBOffset
                CustomSpinnerDialog.Builder(mContext)
                    .setTitle(R.string.rb_offset)
                    .setValue(y.toString())
                    .setMin(0.0)
                    .setMax(5.0)
                    .setHasSigned(false)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        bwp.nCoresetRBOffset = value.toInt()
                        mAdapter.setItemValue(id, value)
                        //更新频域位图
                        mControl.configFreqDemainBitmap(bwp)
                        // The label holds the bit count, which the CORESET offset changes too.
                        mAdapter.setItemKey(ID_FREQUENCY_DOMAIN_BITMAP, getString(R.string.frequency_domain_bitmap_n_bits, bwp.FreqDomainBitmapNumber))
                        mAdapter.setItemValue(ID_FREQUENCY_DOMAIN_BITMAP, bwp.nFreqDomainBitmap)
                    }
                    .create().show()

            } else if (id == ID_SYMBOL_NUMER) {
                //Coreset时域符号数 coreset占的时域位置
                y = bwp.nCSymbolNumber

                CustomSpinnerDialog.Builder(mContext)
                    .setTitle(R.string.symbol_number)
                    .setValue(y.toString())
                    .setMin(1.0)
                    .setMax(3.0)
                    .setHasSigned(false)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        bwp.nCSymbolNumber = value.toInt()
                        // Called before the REG bundle size row is refreshed, since that row's
                        // value is read from mControl right after.
                        mControl.SymbolNumerEditControl()
                        mAdapter.setItemValue(id, value)
                        mAdapter.setItemValue(ID_REG_BUNDLE_SIZE, mControl.regBundleSizeValue.toString())

                    }.create().show()
            } else if (id == ID_FREQUENCY_DOMAIN_BITMAP) {
                //CORESET频域资源位图，位数由bwp的rb数决定
                x = bwp.FreqDomainBitmapNumber//位图位数
                CustomBinaryDialog.Builder(mContext)
                    .setN(x)
                    .setTitle(R.string.frequency_domain_bitmap)
                    .setValue(bwp.nFreqDomainBitmap)
                    .setOnPositiveClickListener(object : CustomBinaryDialog.OnPositiveClickListener {
                        override fun onPositiveClick(value: String, unitIndex: Int) {
                            bwp.nFreqDomainBitmap = value
                            mAdapter.setItemValue(id, value)
                        }
                    })
                    .create().show()

            } else if (id == ID_PRECODER_GRANULARITY) {
                //每个CORESET可配置的预编码粒度
                var arr = mControl.precoderGranularityArr
                y = mControl.precoderGranularityIndex

                CustomSingleDialog.Builder(mContext)
                    .setTitle(R.string.precoder_granularity)
                    .setSingleChoiceItems(
                        arr,
                        y,
                        DialogInterface.OnClickListener { dialog, which ->
                            //保存这个precoder granularity 此值代表arr的下标
                            mControl.precoderGranularityIndex = which
                            bwp.nPrrecoderGranularity = which
                            mAdapter.setItemValue(id, mControl.precoderGranularityStr)
                            dialog.dismiss()
                        }
                    )
                    .create().show()
            } else if (id == ID_CCE_TO_REG_MAPPING_TYPE) {
                // CCE-to-REG Mapping Type
                var arr = mControl.cceToRegMappingTypeArr
                y = mControl.cceToRegMappingTypeIndex

                CustomSingleDialog.Builder(mContext)
                    .setTitle(R.string.cce_to_reg_mapping_type)
                    .setSingleChoiceItems(
                        arr,
                        y,
                        DialogInterface.OnClickListener { dialog, which ->
                            mControl.cceToRegMappingTypeIndex = which
                            bwp.nCCEtoMapType = which
                            mControl.OnCbnSelchangeComboRegBundleSizeL()
                            mAdapter.setItemValue(id, mControl.cceToRegMappingTypeStr)
                            //根据选择的值控制下面三项是否可选
                            if (which == 0) {
                                mAdapter.setItemVisible(false, ID_REG_BUNDLE_SIZE, ID_INTERLEAVER_SIZE, ID_SHIFT_INDEX)
                            } else {
                                mAdapter.setItemVisible(true, ID_REG_BUNDLE_SIZE, ID_INTERLEAVER_SIZE, ID_SHIFT_INDEX)
                            }
                            dialog.dismiss()
                        }
                    ).create().show()
            } else if (id == ID_REG_BUNDLE_SIZE) {
                // Here begin is the list of bundle-size choices and end is the currently selected
                // position in it.
                val begin = mControl.regBundleSizeArr
                val end = mControl.regBundleSizeIndex//控制下标
                CustomSingleDialog.Builder(mContext)
                    .setTitle(R.string.reg_bundle_size)
                    .setSingleChoiceItems(
                        begin,
                        end,
                        DialogInterface.OnClickListener { dialog, which ->
                            mControl.regBundleSizeIndex = which//记录当前值 表示当前选择了哪个
                            // The bwp keeps the list position, not the displayed size; the row
                            // shows regBundleSizeValue, read after
                            // OnCbnSelchangeComboRegBundleSizeL.
                            bwp.nRegbundleSize = which
                            mControl.OnCbnSelchangeComboRegBundleSizeL()
                            mAdapter.setItemValue(id, mControl.regBundleSizeValue.toString())
                            dialog.dismiss()
                        }
                    ).create().show()
            } else if (id == ID_INTERLEAVER_SIZE) {
                //CCE-REG映射交织器大小
                val begin = mControl.interleaverSizeArr
                val end = mControl.interleaverSizeIndex

                CustomSingleDialog.Builder(mContext)
                    .setTitle(R.string.interleaver_size)
                    .setSingleChoiceItems(
                        begin,
                        end,
                        DialogInterface.OnClickListener { dialog, which ->
                            mControl.OnCbnSelchangeComboInterleaverSize(which)
                            mAdapter.setItemValue(id, mControl.interleaverSizeValue.toString())
                            dialog.dismiss()
                        }
                    ).create().show()

            } else if (id == ID_SHIFT_INDEX) {
                //取值范围0-274
                val begin = mControl.shiftIndex
                val end = 274

                CustomSpinnerDialog.Builder(mContext)
                    .setTitle(R.string.shift_index)
                    .setValue(begin.toString())//当前值
                    .setMin(0.0)
                    .setMax(end.toDouble())
                    .setHasSigned(false)
                    .setIsInteger(true)
                    .setOnPositiveClickListener { value, _ ->
                        mControl.shiftIndex = value.toInt()
                        // Stored in both mControl and the bwp so the row and a later bwp switch
                        // agree.
                        bwp.nShiftIndex = value.toInt()
                        mAdapter.setItemValue(id, mControl.shiftIndex.toString())
                    }
                    .create().show()
            }
        }
    }

    /**
     * Always reports success after handing the edited params object to NR5gSharedInstance.
     */
    override fun saveParameter(): Boolean {
        NR5gSharedInstance.setSharedParams(params)
        return true
    }

}
