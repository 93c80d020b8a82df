/*
 * Holds the settings for an LTE signal: the duplexing mode and test model, one uplink parameter
 * set and one downlink parameter set. Each choice is stored as an index into a label or value
 * array, and getters turn the index back into the label or value. Many setters also clamp or reset
 * related fields so that combinations stay inside limits worked out from bandwidth, cyclic prefix,
 * hopping and PRACH settings. Two static indices, duplexing and link direction, are shared by
 * every instance and read inside the nested classes' clamping logic. Set them before the uplink or
 * downlink setters that depend on them. The downlink set can also be written to and rebuilt from
 * an Android Parcel.
 */
package cn.net.calnolor.signalgenerator.global;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Top-level container. The uplink and downlink parameter objects are null until their setters run,
 * because this class has no constructor that creates them.
 */
public class EutraLteControl implements Cloneable {
    /**
     * Static, so one value is shared by every instance of the outer class and by both nested
     * classes. It indexes duplexing, so 0 gives "TDD LTE" and 1 gives "FDD LTE". The uplink
     * subframe and special-subframe setters and the downlink CFI clamping all read it directly.
     */
    private static int duplexingIndex;
    /**
     * Static and shared like duplexingIndex. The uplink couplingCalc, ncsCalc, logicalRootSeqCalc
     * and the SRS limit getters treat 0 as the TDD branch (as couplingCalc's own comment says) and
     * any other value as FDD.
     */
    private static int linkDirectionIndex;
    /**
     * Instance field indexing test_models. Index 0 is "NONE".
     */
    private int testModelsIndex;
    private UplinkLTEParas uplinkLTEParas;
    private DownlinkLTEParas downlinkLTEParas;
    
    public final String[] duplexing = {"TDD LTE", "FDD LTE"};
    /**
     * There are 37 labels, so valid indices are 0 to 36. getTestModels does not range-check
     * testModelsIndex.
     */
    public final String[] test_models = {"NONE", "E-TM1_1__1_4MHz", "E-TM1_1__3MHz", "E-TM1_1__5MHz",
            "E-TM1_1__10MHz", "E-TM1_1__15MHz", "E-TM1_1__20MHz", "E-TM1_2__1_4MHz", "E-TM1_2__3MHz",
            "E-TM1_2__5MHz", "E-TM1_2__10MHz", "E-TM1_2__15MHz", "E-TM1_2__20MHz", "E-TM2__1_4MHz",
            "E-TM2__3MHz", "E-TM2__5MHz", "E-TM2__10MHz", "E-TM2__15MHz", "E-TM2__20MHz",
            "E-TM3_1__1_4MHz", "E-TM3_1__3MHz", "E-TM3_1__5MHz", "E-TM3_1__10MHz", "E-TM3_1__15MHz",
            "E-TM3_1__20MHz", "E-TM3_2__1_4MHz", "E-TM3_2__3MHz", "E-TM3_2__5MHz", "E-TM3_2__10MHz",
            "E-TM3_2__15MHz", "E-TM3_2__20MHz", "E-TM3_3__1_4MHz", "E-TM3_3__3MHz", "E-TM3_3__5MHz",
            "E-TM3_3__10MHz", "E-TM3_3__15MHz", "E-TM3_3__20MHz"};


    /**
     * Uplink parameters. Most setters store an index or value, and many then run couplingCalc,
     * ncsCalc, logicalRootSeqCalc or the PUSCH coupling helpers. These helpers refresh the stored
     * *Max limits and pull already-stored values back under them. Call order matters: a limit is
     * only as current as the last setter that recomputed it, and values are clamped against the
     * limit stored at the time they are set.
     */
    public static class UplinkLTEParas implements Cloneable {
        private int channelBwIndex;
        private int ulDlConfigIndex;
        private int specialSubframeIndex;
        private int cellId;
        private int cellIdGroup;
        private int layerId;
        private int prefixIndex;
        private int rnti;
        private boolean enableGroupHopping;
        private boolean enableSequenceHopping;
        private int deltaSeqShfit;
        private int n1DmrsIndex;
        private boolean enablePrach;
        private boolean enableHighSpeedMode;
        private int prachFreqOffset;
        private int prachConfigIndex;
        private int prachConfigSubindex;
        private int zeroCorrZoneConfig;
        private int prachLogicalRoot;
        private int prachPreamble;
        private int prachTimeOffsetIndex;
        private int freqHoppingModeIndex;
        private int puschHoppingOffset;
        private int numOfSubbands;
        private int numOfPucchRbs;
        private int deltaShift;
        private int n1Cs;
        private int n2Rb;
        private boolean enableSrsConfigParas;
        private int srsCyclicShift;
        private int cSrs;
        private int bSrs;
        private int iSrs;
        private int srsSubframeConfig;
        private int kTcIndex;
        private int srsHoppingBw;
        private int nRrc;
        private boolean enableAnSrsSimTx;
        private boolean enableSrsMaxupPts;
        /**
         * Upper limits the UI side can read through the getters below. They start at 0 and change
         * only inside the coupling helpers and setPrachConfigIndex, so they stay 0 until one of
         * those runs.
         */
        private int prachConfigIndexMax;
        private int logicRootIndexMax;
        private int zeroZoneConfigMax;
        private int configSubindexMax;
        
        public final String[] channel_bw = {"1.4MHz", "3MHz", "5MHz", "10MHz", "15MHz", "20MHz"};
        public final int[] ul_dl_config = {0, 1, 2, 3, 4, 5, 6};
        /**
         * Resource blocks per slot for each bandwidth, aligned with channel_bw. For example, index
         * 3 ("10MHz") gives 50. Most derived limits in this class start from this value.
         */
        public final int[] blocks_per_slot = {6, 15, 25, 50, 75, 100};
        public final int[] n1_dmrs = {0, 2, 3, 4, 6, 8, 9, 10};
        public final int[] prach_time_offset = {0, 624};
        public final String[] freq_hopping_mode = {"inter-subframe", "intra-subframe"};
        public final int[] srs_trans_comb_ktc = {0, 1};
        public double[][] prach_configIndex_set;
        public int[][] Up_Down_config_table;
        public int[][] Channel_Type;
        public int[] Channel_Type_FDD;
        public int[] special_subframe;
        public String[] pucch_format;
        
        public UplinkLTEParas() {
            // Holds 64 rows, one per PRACH config index from 0 to 63, which is why the FDD branch
            // of couplingCalc allows up to 63. In the shown code only column 1 is read, by
            // setPrachConfigIndex.
            prach_configIndex_set = new double[][] {
                    {0, 0.5, 0}, {0, 0.5, 1}, {0, 0.5, 2}, {0, 1, 0}, {0, 1, 1}, {0, 1, 2},
                    {0, 2, 0}, {0, 2, 1}, {0, 2, 2}, {0, 3, 0}, {0, 3, 1}, {0, 3, 2}, {0, 4, 0},
                    {0, 4, 1}, {0, 4, 2}, {0, 5, 0}, {0, 5, 1}, {0, 5, 2}, {0, 6, 0}, {0, 6, 1},
                    {1, 0.5, 0}, {1, 0.5, 1}, {1, 0.5, 2}, {1, 1, 0}, {1, 1, 1}, {1, 2, 0}, {1, 3, 0},
                    {1, 4, 0}, {1, 5, 0}, {1, 6, 0}, {2, 0.5, 0}, {2, 0.5, 1}, {2, 0.5, 2}, {2, 1, 0},
                    {2, 1, 1}, {2, 2, 0}, {2, 3, 0}, {2, 4, 0}, {2, 5, 0}, {2, 6, 0}, {3, 0.5, 0},
                    {3, 0.5, 1}, {3, 0.5, 2}, {3, 1, 0}, {3, 1, 1}, {3, 2, 0}, {3, 3, 0}, {3, 4, 0},
                    {4, 0.5, 0}, {4, 0.5, 1}, {4, 0.5, 2}, {4, 1, 0}, {4, 1, 1}, {4, 2, 0}, {4, 3, 0},
                    {4, 4, 0}, {4, 5, 0}, {4, 6, 0}, {8, 8, 8}, {8, 8, 8}, {8, 8, 8}, {8, 8, 8}, {8, 8, 8}, {8, 8, 8}};
            // Seven rows, indexed by the UL/DL configuration, with ten columns, indexed by
            // subframe. setUlSubframeNoIndex offers the PUCCH/PUSCH channel choices only where the
            // entry is 2.
            Up_Down_config_table = new int[][] {
                    {1, 0, 2, 2, 2, 1, 0, 2, 2, 2}, {1, 0, 2, 2, 1, 1, 0, 2, 2, 1},
                    {1, 0, 2, 1, 1, 1, 0, 2, 1, 1}, {1, 0, 2, 2, 2, 1, 1, 1, 1, 1},
                    {1, 0, 2, 2, 1, 1, 1, 1, 1, 1}, {1, 0, 2, 1, 1, 1, 1, 1, 1, 1},
                    {1, 0, 2, 2, 2, 1, 0, 2, 2, 1}};
            // Remembers the channel type chosen for each configuration and subframe pair. It uses
            // the codes 0 = PUCCH, 1 = PUSCH, 3 = none, so a choice survives when the user moves
            // between subframes.
            Channel_Type = new int[7][10];
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 10; j++) {
                    //0 pucch; 1 pusch; 3 无;默认为pusch
                    Channel_Type[i][j] = 1;
                }
                // Subframe column 2 defaults to PUCCH (code 0) in every configuration row. Every
                // other column defaults to PUSCH.
                Channel_Type[i][2] = 0;
            }
            //0 pucch; 1 pusch; 3 无;默认为pusch
            Channel_Type_FDD = new int[10];
            for (int m = 0; m < 10; m++) {
                Channel_Type_FDD[m] = 1;
            }
            Channel_Type_FDD[2] = 0;
            // The initial, normal-prefix lists. couplingCalc replaces these arrays whenever
            // prefixIndex changes, so the getters that index them see the current list.
            special_subframe = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8};
            pucch_format = new String[] {"Format 1", "Format 1a", "Format 1b", "Format 2",
                    "Format 2a", "Format 2b"};
        }

        public String getChannelBW() {
            return channel_bw[channelBwIndex];
        }

        public int getUlDlConfig() {
            return ul_dl_config[ulDlConfigIndex];
        }

        public int getSpecialSubFrame() {
            return special_subframe[specialSubframeIndex];
        }

        public int getN1Dmrs() {
            return n1_dmrs[n1DmrsIndex];
        }

        public int getPrachTimeOffset() {
            return prach_time_offset[prachTimeOffsetIndex];
        }

        public String getFreqHoppingMode() {
            return freq_hopping_mode[freqHoppingModeIndex];
        }

        public int getSrsTransCombKtc() {
            return srs_trans_comb_ktc[kTcIndex];
        }

        /**
         * Shares channelBwIndex with getChannelBW, so both always describe the same bandwidth.
         */
        public int getBlockPerSlot() {
            return blocks_per_slot[channelBwIndex];
        }
        
        public final String[] ul_channel_selection = {"PUCCH/PUSCH", "PRACH"};
        public String getUlChannelSelection() {
            // Index 0 selects PUCCH/PUSCH and index 1 selects PRACH. The field behind it is
            // declared further down with the other channel fields.
            return ul_channel_selection[ulChannelSelecIndex];
        }
        
        public final int[] ul_subframe_no = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        public int getUlSubframeNo() {
            return ul_subframe_no[ulSubframeNoIndex];
        }
        
        public String[] ul_channel_type = {"NULL", "PUCCH", "PUSCH"};
        public String getUlChannelType() {
            // When PRACH is selected, this returns "PRACH" without consulting ulChannelTypeIndex.
            // Otherwise it indexes ul_channel_type, which setUlSubframeNoIndex may have shrunk to
            // the single entry "NULL".
            if (ulChannelSelecIndex == 1) {
                return "PRACH";
            }
            return ul_channel_type[ulChannelTypeIndex];
        }
        
        public String getPucchFormat() {
            return pucch_format[pucchFormatIndex];
        }
        
        /**
         * One label list shared by the ACK/NACK and CQI data-source getters. Each getter uses its
         * own index into it.
         */
        public final String[] data_source = {"0000...00", "1111..11", "1010...10", "0101...01",
                "PN9", "PN15"};
        
        public String getAckDataSource() {
            return data_source[ackNackDataSourceIndex];
        }

        public String getCqiDataSource() {
            return data_source[cqiDataSourceIndex];
        }
        
        public final int[] n2_dmrs = {0, 2, 3, 4, 6, 8, 9, 10};

        public int getN2Dmrs() {
            return n2_dmrs[n2DmrsIndex];
        }
        
        public final String[] freq_hopping_type = {"Type1", "Type2"};

        public String getFreqHoppingType() {
            return freq_hopping_type[freqHoppingTypeIndex];
        }

        /**
         * Six blocks are kept back from the slot width. For example, 20MHz (100 blocks) allows
         * offsets up to 94, and 1.4MHz (6 blocks) allows only 0.
         */
        public int getFreqOffsetMax() {
            return (getBlockPerSlot() - 6);
        }

        public int getChannelBwIndex() {
            return channelBwIndex;
        }

        /**
         * A narrower bandwidth can leave numOfPucchRbs above the new block count, so it is pulled
         * down at once. For example, dropping from 50 to 15 blocks with 20 PUCCH RBs leaves 15.
         * Other values bounded by the bandwidth are only checked again when their own setters run.
         */
        public void setChannelBwIndex(int channelBwIndex) {
            this.channelBwIndex = channelBwIndex;
            if (this.numOfPucchRbs > getNumPucchRbsMax()) {
                this.numOfPucchRbs = getNumPucchRbsMax();
            }
        }

        public int getUlDlConfigIndex() {
            return ulDlConfigIndex;
        }

        public void setUlDlConfigIndex(int ulDlConfigIndex) {
            this.ulDlConfigIndex = ulDlConfigIndex;
        }

        public int getSpecialSubframeIndex() {
            return specialSubframeIndex;
        }

        public void setSpecialSubframeIndex(int specialSubframeIndex) {
            this.specialSubframeIndex = specialSubframeIndex;
            // Runs couplingCalc first so the PRACH limits match the new special subframe before
            // the extra check below.
            couplingCalc();
            // This test reads duplexingIndex, while couplingCalc reads linkDirectionIndex. When
            // the index is exactly 4 - prefixIndex, couplingCalc's >= test and this <= test both
            // hold, so with PRACH enabled this block runs last and leaves the config index and its
            // limit at 47.
            if (enablePrach && duplexingIndex == 0
                    && specialSubframeIndex <= (4 - this.prefixIndex)
                    && this.prachConfigIndex > 47) {
                this.prachConfigIndex = 47;
                this.prachConfigIndexMax = 47;
            }
        }

        public int getCellId() {
            return cellId;
        }

        /**
         * Splits the ID into group and layer. For example, 301 gives group 100 (301 / 3) and layer
         * 1 (301 - 300). The pair always rebuilds the same ID.
         */
        public void setCellId(int cellId) {
            this.cellId = cellId;
            this.cellIdGroup = cellId / 3;
            this.layerId = cellId - cellIdGroup * 3;
        }

        public int getCellIdGroup() {
            return cellIdGroup;
        }

        /**
         * Rebuilds cellId from the new group and the stored layer, and the layer setter below does
         * the same from the other side. For example, layer 1 with group 5 gives cellId 16.
         */
        public void setCellIdGroup(int cellIdGroup) {
            this.cellIdGroup = cellIdGroup;
            this.cellId = cellIdGroup * 3 + layerId;
        }

        public int getLayerId() {
            return layerId;
        }

        public void setLayerId(int layerId) {
            this.layerId = layerId;
            this.cellId = cellIdGroup * 3 + layerId;
        }

        public int getPrefixIndex() {
            return prefixIndex;
        }

        /**
         * The prefix changes the special-subframe and PUCCH-format lists and the UpPTS threshold,
         * so couplingCalc rebuilds them immediately.
         */
        public void setPrefixIndex(int prefixIndex) {
            this.prefixIndex = prefixIndex;
            couplingCalc();
        }

        public int getRnti() {
            return rnti;
        }

        public void setRnti(int rnti) {
            this.rnti = rnti;
        }

        public boolean isEnableGroupHopping() {
            return enableGroupHopping;
        }

        public void setEnableGroupHopping(boolean enableGroupHopping) {
            this.enableGroupHopping = enableGroupHopping;
        }

        public boolean isEnableSequenceHopping() {
            return enableSequenceHopping;
        }

        public void setEnableSequenceHopping(boolean enableSequenceHopping) {
            this.enableSequenceHopping = enableSequenceHopping;
        }

        public int getDeltaSeqShfit() {
            return deltaSeqShfit;
        }

        public void setDeltaSeqShfit(int deltaSeqShfit) {
            this.deltaSeqShfit = deltaSeqShfit;
        }

        public int getN1DmrsIndex() {
            return n1DmrsIndex;
        }

        public void setN1DmrsIndex(int n1DmrsIndex) {
            this.n1DmrsIndex = n1DmrsIndex;
        }

        public boolean isEnablePrach() {
            return enablePrach;
        }

        public void setEnablePrach(boolean enablePrach) {
            this.enablePrach = enablePrach;
        }

        public boolean isEnableHighSpeedMode() {
            return enableHighSpeedMode;
        }

        public void setEnableHighSpeedMode(boolean enableHighSpeedMode) {
            this.enableHighSpeedMode = enableHighSpeedMode;
            // couplingCalc may clamp zeroCorrZoneConfig. ncsCalc then sets the final
            // zeroZoneConfigMax, which in the normal-speed case can rise to 15.
            couplingCalc();
            ncsCalc();
        }

        public int getPrachFreqOffset() {
            return prachFreqOffset;
        }

        /**
         * Bounded by getFreqOffsetMax at set time. For example, with 25 blocks a request of 30 is
         * stored as 19. Negative values pass through unchanged.
         */
        public void setPrachFreqOffset(int prachFreqOffset) {
            this.prachFreqOffset = prachFreqOffset;
            if (this.prachFreqOffset > getFreqOffsetMax()) {
                this.prachFreqOffset = getFreqOffsetMax();
            }
        }

        public int getPrachConfigIndex() {
            return prachConfigIndex;
        }

        public void setPrachConfigIndex(int prachConfigIndex) {
            this.prachConfigIndex = prachConfigIndex;
            // couplingCalc runs first and may lower prachConfigIndex to 47 in the TDD non-UpPTS
            // case. ncsCalc, logicalRootSeqCalc and the table lookup below all then use the
            // clamped index. An index above 63 makes the table lookup throw
            // ArrayIndexOutOfBoundsException.
            couplingCalc();
            ncsCalc();
            logicalRootSeqCalc();
            // The subindex limit is the row's column-1 value rounded up, minus one. For example,
            // row 0 {0, 0.5, 0} gives ceil(0.5) - 1 = 0, row 6 {0, 2, 0} gives 1, and rows 58 to
            // 63 {8, 8, 8} give 7.
            this.configSubindexMax = (int)Math.ceil(prach_configIndex_set[this.prachConfigIndex][1]) - 1;
            if (this.prachConfigSubindex > this.configSubindexMax) {
                this.prachConfigSubindex = this.configSubindexMax;
            }
        }

        public int getPrachConfigSubindex() {
            return prachConfigSubindex;
        }

        public void setPrachConfigSubindex(int prachConfigSubindex) {
            this.prachConfigSubindex = prachConfigSubindex;
            // In the FDD branch couplingCalc forces the subindex back to 0, so a non-zero value is
            // kept only in the TDD branch.
            couplingCalc();
        }

        public int getZeroCorrZoneConfig() {
            return zeroCorrZoneConfig;
        }

        public void setZeroCorrZoneConfig(int zeroCorrZoneConfig) {
            // couplingCalc runs before the clamp so that zeroZoneConfigMax reflects the current
            // config index and speed mode. The value is then capped at that maximum, with no lower
            // bound.
            couplingCalc();
            this.zeroCorrZoneConfig = zeroCorrZoneConfig > this.zeroZoneConfigMax
                    ? this.zeroZoneConfigMax : zeroCorrZoneConfig;
        }
        
        public int getPrachLogicalRoot() {
            return prachLogicalRoot;
        }

        public void setPrachLogicalRoot(int prachLogicalRoot) {
            // The cap uses logicRootIndexMax as last set by logicalRootSeqCalc or couplingCalc,
            // before couplingCalc runs again. couplingCalc may then lower the root to 137 in the
            // TDD UpPTS case.
            this.prachLogicalRoot = prachLogicalRoot > this.logicRootIndexMax
                    ? this.logicRootIndexMax : prachLogicalRoot;
            couplingCalc();
        }

        public int getPrachPreamble() {
            return prachPreamble;
        }

        public void setPrachPreamble(int prachPreamble) {
            this.prachPreamble = prachPreamble;
        }

        public int getPrachTimeOffsetIndex() {
            return prachTimeOffsetIndex;
        }

        public void setPrachTimeOffsetIndex(int prachTimeOffsetIndex) {
            this.prachTimeOffsetIndex = prachTimeOffsetIndex;
        }

        public int getFreqHoppingModeIndex() {
            return freqHoppingModeIndex;
        }

        public void setFreqHoppingModeIndex(int freqHoppingModeIndex) {
            this.freqHoppingModeIndex = freqHoppingModeIndex;
        }

        public int getPuschHoppingOffset() {
            return puschHoppingOffset;
        }

        public void setPuschHoppingOffset(int puschHoppingOffset) {
            // The offset is capped first. The subband count is then limited to 2 only when the
            // capped offset exceeds 96, which can only happen at 100 blocks, where the cap is 98.
            if (puschHoppingOffset > getHoppingOffsetMax()) {
                puschHoppingOffset = getHoppingOffsetMax();
            }
            if (puschHoppingOffset > 96 && this.numOfSubbands > 2) {
                this.numOfSubbands = 2;
            }
            this.puschHoppingOffset = puschHoppingOffset;
        }

        public int getNumOfSubbands() {
            return numOfSubbands;
        }

        public void setNumOfSubbands(int numOfSubbands) {
            // getNumOfSubbandsMax depends on the hopping offset already stored, so set the offset
            // before the subband count.
            this.numOfSubbands = numOfSubbands > getNumOfSubbandsMax() ? getNumOfSubbandsMax()
                    : numOfSubbands;
        }

        public int getNumOfPucchRbs() {
            return numOfPucchRbs;
        }

        public void setNumOfPucchRbs(int numOfPucchRbs) {
            // The cap equals the block count for the current bandwidth. For example, 20MHz allows
            // up to 100.
            if (numOfPucchRbs > getNumPucchRbsMax()) {
                this.numOfPucchRbs = getNumPucchRbsMax();
            } else {
                this.numOfPucchRbs = numOfPucchRbs;
            }
        }

        public int getDeltaShift() {
            return deltaShift;
        }

        public void setDeltaShift(int deltaShift) {
            this.deltaShift = deltaShift;
        }

        public int getN1Cs() {
            return n1Cs;
        }

        public void setN1Cs(int n1Cs) {
            this.n1Cs = n1Cs;
        }

        public int getN2Rb() {
            return n2Rb;
        }

        public void setN2Rb(int n2Rb) {
            // Kept one below the PUCCH RB limit. For example, 25 blocks allow n2Rb up to 24.
            if (n2Rb > getN2RbMax()) {
                this.n2Rb = getN2RbMax();
            } else {
                this.n2Rb = n2Rb;
            }
        }

        public boolean isEnableSrsConfigParas() {
            return enableSrsConfigParas;
        }

        public void setEnableSrsConfigParas(boolean enableSrsConfigParas) {
            this.enableSrsConfigParas = enableSrsConfigParas;
        }

        public int getSrsCyclicShift() {
            return srsCyclicShift;
        }

        public void setSrsCyclicShift(int srsCyclicShift) {
            this.srsCyclicShift = srsCyclicShift;
        }

        public int getcSrs() {
            return cSrs;
        }

        public void setcSrs(int cSrs) {
            this.cSrs = cSrs;
        }

        public int getbSrs() {
            return bSrs;
        }

        public void setbSrs(int bSrs) {
            this.bSrs = bSrs;
        }

        public int getiSrs() {
            return iSrs;
        }

        public void setiSrs(int iSrs) {
            this.iSrs = iSrs;
        }

        public int getSrsSubframeConfig() {
            return srsSubframeConfig;
        }

        public void setSrsSubframeConfig(int srsSubframeConfig) {
            this.srsSubframeConfig = srsSubframeConfig;
        }

        public int getkTcIndex() {
            return kTcIndex;
        }

        public void setkTcIndex(int kTcIndex) {
            this.kTcIndex = kTcIndex;
        }

        public int getSrsHoppingBw() {
            return srsHoppingBw;
        }

        public void setSrsHoppingBw(int srsHoppingBw) {
            this.srsHoppingBw = srsHoppingBw;
        }

        public int getnRrc() {
            return nRrc;
        }

        public void setnRrc(int nRrc) {
            this.nRrc = nRrc;
        }

        public boolean isEnableAnSrsSimTx() {
            return enableAnSrsSimTx;
        }

        public void setEnableAnSrsSimTx(boolean enableAnSrsSimTx) {
            this.enableAnSrsSimTx = enableAnSrsSimTx;
        }

        public boolean isEnableSrsMaxupPts() {
            return enableSrsMaxupPts;
        }

        public void setEnableSrsMaxupPts(boolean enableSrsMaxupPts) {
            this.enableSrsMaxupPts = enableSrsMaxupPts;
        }

        public int getPrachConfigIndexMax() {
            return prachConfigIndexMax;
        }

        public int getLogicRootIndexMax() {
            return logicRootIndexMax;
        }

        public int getZeroZoneConfigMax() {
            return zeroZoneConfigMax;
        }
        
        public int getConfigSubindexMax() {
            return configSubindexMax;
        }
        
        public int getHoppingOffsetMax() {
            // Subtracts 2, plus 1 more when the block count is odd. For example, 15 blocks give 15
            // - 2 - 1 = 12 and 100 blocks give 98.
            return (getBlockPerSlot() - 2 - getBlockPerSlot() % 2);
        }
        
        public int getNumOfSubbandsMax() {
            // Four subbands are allowed while at least three blocks remain after the offset and
            // one more block. Otherwise the result is 2, or 3 for an odd block count. For example,
            // 6 blocks with offset 4 gives 6 - 1 - 4 = 1, so 2; 15 blocks with offset 12 gives 2,
            // so 3.
            if (getBlockPerSlot() - 1 - getPuschHoppingOffset() >= 3) {
                return 4;
            }
            return (2 + getBlockPerSlot() % 2);
        }
        
        public int getNumPucchRbsMax() {
            return getBlockPerSlot();
        }
        
        public int getN2RbMax() {
            return (getNumPucchRbsMax() - 1);
        }

        public int getISrsMax() {
            // Depends only on the static link direction: 24 in the branch where linkDirectionIndex
            // is 0, 16 otherwise. The next getter follows the same split with 13 and 14.
            if (linkDirectionIndex == 0) {
                return 24;
            } else {
                return 16;
            }
        }
        

        public int getSrsSubframeConfigMax() {
            if (linkDirectionIndex == 0) {
                return 13;
            } else {
                return 14;
            }
        }
        
        /**
         * Central clamping step shared by several setters. It sets the PRACH config, logical-root
         * and zero-zone limits for the current link direction, pulls the stored values under them,
         * and rebuilds the special-subframe and PUCCH-format lists for the cyclic prefix. It never
         * raises logicRootIndexMax or resets zeroZoneConfigMax on the normal-speed path; ncsCalc
         * and logicalRootSeqCalc do that.
         */
        private void couplingCalc() {
            if (linkDirectionIndex == 0) { // TDD模式下的耦合处理
                // TDD模式下和Special Subframe联动
                // 如果当前要是UpPTS模式 则PRACH Config Index 需要0-57 否则是0-47
                if (getSpecialSubFrame() >= 4 - this.prefixIndex) {
                    this.prachConfigIndexMax = 57;
                    if (this.prachConfigIndex > 47) {
                        // Config indices above 47 only stay possible in this branch, and they
                        // bring the logical-root limit down to 137.
                        if (this.prachLogicalRoot > 137) {
                            this.prachLogicalRoot = 137;
                        }
                        this.logicRootIndexMax = 137;
                    }
                } else {
                    // Outside UpPTS only indices 0 to 47 are valid, so a higher stored index is
                    // pulled down before the limit is recorded.
                    if (this.prachConfigIndex > 47) {
                        this.prachConfigIndex = 47;
                    }
                    this.prachConfigIndexMax = 47;
                }
                // The branch is chosen by the index as clamped above. Above 47 the zero-zone limit
                // is 6. Otherwise high-speed mode sets it to 14, and normal speed leaves the
                // current limit unchanged.
                if (this.prachConfigIndex > 47) {
                    if (this.zeroCorrZoneConfig > 6) {
                        this.zeroCorrZoneConfig = 6;
                    }
                    this.zeroZoneConfigMax = 6;
                } else if (this.enableHighSpeedMode) {
                    if (this.zeroCorrZoneConfig > 14) {
                        this.zeroCorrZoneConfig = 14;
                    }
                    this.zeroZoneConfigMax = 14;
                }
            } else {
                // FDD模式
                this.prachConfigIndexMax = 63;
                // The FDD path allows config indices up to 63 and supports subindex 0 only.
                if (this.prachConfigSubindex != 0) {
                    this.prachConfigSubindex = 0;
                }
                if (this.enableHighSpeedMode) {
                    if (this.zeroCorrZoneConfig > 14) {
                        this.zeroCorrZoneConfig = 14;
                    }
                    this.zeroZoneConfigMax = 14;
                }
            }
            // 特殊子帧、PUCCH FORMAT与循环前缀的联动
            if (this.prefixIndex == 0) {
                // Normal prefix restores nine special-subframe values and unstarred PUCCH formats,
                // without touching any stored index.
                special_subframe = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8};
                pucch_format = new String[] {"Format 1", "Format 1a", "Format 1b", "Format 2",
                        "Format 2a", "Format 2b"};
            } else {
                // Extended prefix keeps seven special-subframe values, so an index of 7 or 8 would
                // fall outside the list. Such an index is reset to 0.
                special_subframe = new int[] {0, 1, 2, 3, 4, 5, 6};
                if (specialSubframeIndex > 6) {
                    specialSubframeIndex = 0;
                }
                pucch_format = new String[] {"Format 1", "Format 1a", "Format 1b", "Format 2",
                        "Format 2a*", "Format 2b*"};
                // Format indices 4 and 5 carry a star under extended prefix and are reset to 0.
                // For indices 0 to 3, n12Pucch is capped by the extended-prefix formula, which
                // divides by deltaShift and throws ArithmeticException when deltaShift is still 0.
                if (pucchFormatIndex > 3) {
                    pucchFormatIndex = 0;
                } else {
                    if (this.n12Pucch > getPucch1RbExtendCp()) {
                        this.n12Pucch = getPucch1RbExtendCp();
                    }
                    this.n12PucchMax = getPucch1RbExtendCp();
                }
                
            }
            
        }
        
        /**
         * Only sets zeroZoneConfigMax, and never clamps zeroCorrZoneConfig itself. The limit is 6
         * for TDD config indices 48 and above, 14 in high-speed mode, and 15 otherwise.
         */
        private void ncsCalc() {
            // 根据不同情况下选择权值表，确定N_cs数值
            if (linkDirectionIndex == 0) { // TDD模式下的N_cs
                if (this.prachConfigIndex >= 48) {
                    this.zeroZoneConfigMax = 6;
                } else {
                    if (!this.enableHighSpeedMode) {
                        this.zeroZoneConfigMax = 15;
                    } else {
                        this.zeroZoneConfigMax = 14;
                    }
                }
            } else {
                if (!this.enableHighSpeedMode) {
                    this.zeroZoneConfigMax = 15;
                } else {
                    this.zeroZoneConfigMax = 14;
                }
            }
        }
        
        /**
         * Sets only the limit: 137 for TDD config indices above 47, and 837 in every other case. A
         * stored root above the new limit is not reduced here.
         */
        private void logicalRootSeqCalc() {
            // 根据不同情况下计算Logical Root
            if (linkDirectionIndex == 0) { // TDD
                if (this.prachConfigIndex > 47) {
                    this.logicRootIndexMax = 137;
                } else {
                    this.logicRootIndexMax = 837;
                }
            } else {
                this.logicRootIndexMax = 837;
            }
        }
        
        
        /**
         * Indices for the per-subframe channel view, the PUCCH format and the data sources. All
         * are read by the label getters above and coupled through the setters below.
         */
        private int ulChannelSelecIndex;
        private int ulSubframeNoIndex;
        private int ulChannelTypeIndex;
        private int pucchFormatIndex;
        /**
         * n12PucchMax is written only by couplingCalc and setPucchFormatIndex, and setN12Pucch
         * stores values without checking them against it.
         */
        private int n12Pucch;
        private int n12PucchMax;
        private int ackNackDataSourceIndex;
        private int cqiDataSourceIndex;
        private boolean enableSrsPucchChannel;
        private int n2DmrsIndex;

        public int getUlChannelSelecIndex() {
            return ulChannelSelecIndex;
        }

        public void setUlChannelSelecIndex(int ulChannelSelecIndex) {
            this.ulChannelSelecIndex = ulChannelSelecIndex;
        }

        public int getUlSubframeNoIndex() {
            return ulSubframeNoIndex;
        }

        public void setUlSubframeNoIndex(int ulSubframeNoIndex) {
            // Refreshes the channel-type choices for the new subframe using the stored UL/DL
            // configuration. Set the configuration index before the subframe index.
            this.ulSubframeNoIndex = ulSubframeNoIndex;
            if (duplexingIndex == 0) {
                // For example, configuration 0 and subframe 2: the table holds 2 and
                // Channel_Type[0][2] is 0, so the index becomes 1 ("PUCCH"). For subframe 0 the
                // table holds 1, so only "NULL" is offered.
                if (Up_Down_config_table[ulDlConfigIndex][ulSubframeNoIndex] == 2) {
                    ul_channel_type = new String[]{"NULL", "PUCCH", "PUSCH"};
                    // Converts the stored code to a list index: code 3 (none) becomes 0, code 0
                    // becomes 1 and code 1 becomes 2. This matches the order of "NULL", "PUCCH",
                    // "PUSCH".
                    this.ulChannelTypeIndex = Channel_Type[ulDlConfigIndex][ulSubframeNoIndex] == 3
                            ? 0 : Channel_Type[ulDlConfigIndex][ulSubframeNoIndex] + 1;
                } else {
                    ul_channel_type = new String[]{"NULL"};
                    this.ulChannelTypeIndex = 0;
                }
            } else {
                // In the FDD path every subframe offers all three choices, and the remembered code
                // comes from Channel_Type_FDD.
                ul_channel_type = new String[]{"NULL", "PUCCH", "PUSCH"};
                this.ulChannelTypeIndex = Channel_Type_FDD[ulSubframeNoIndex] == 3
                        ? 0 : Channel_Type_FDD[ulSubframeNoIndex] + 1;
            }
        }

        public int getUlChannelTypeIndex() {
            return ulChannelTypeIndex;
        }

        /**
         * The inverse of the mapping in setUlSubframeNoIndex: list index 0 is stored as 3, index 1
         * as 0, and any other index as 1. The code is written into the cell for the current
         * configuration and subframe, so set those indices first.
         */
        public void setUlChannelTypeIndex(int ulChannelTypeIndex) {
            this.ulChannelTypeIndex = ulChannelTypeIndex;
            if (duplexingIndex == 0) {
                if (ulChannelTypeIndex == 0) {
                    Channel_Type[ulDlConfigIndex][ulSubframeNoIndex] = 3;
                } else if (ulChannelTypeIndex == 1) {
                    Channel_Type[ulDlConfigIndex][ulSubframeNoIndex] = 0;
                } else {
                    Channel_Type[ulDlConfigIndex][ulSubframeNoIndex] = 1;
                }
            } else {
                if (ulChannelTypeIndex == 0) {
                    Channel_Type_FDD[ulSubframeNoIndex] = 3;
                } else if (ulChannelTypeIndex == 1) {
                    Channel_Type_FDD[ulSubframeNoIndex] = 0;
                } else {
                    Channel_Type_FDD[ulSubframeNoIndex] = 1;
                }
            }
        }

        /**
         * Returns the live array, not a copy, so a caller that writes to it changes the remembered
         * choices. The same holds for the FDD getter below.
         */
        public int[][] getChannel_Type() {
            return Channel_Type;
        }

        public int[] getChannel_Type_FDD() {
            return Channel_Type_FDD;
        }
        
        private boolean enableOnlySrsChannel;
        public boolean isEnableOnlySrsChannel() {
            return enableOnlySrsChannel;
        }

        public void setEnableOnlySrsChannel(boolean enableOnlySrsChannel) {
            this.enableOnlySrsChannel = enableOnlySrsChannel;
        }

        public int getPucchFormatIndex() {
            return pucchFormatIndex;
        }

        public void setPucchFormatIndex(int pucchFormatIndex) {
            this.pucchFormatIndex = pucchFormatIndex;
            // couplingCalc runs first so that the prefix-dependent format list and index resets
            // are in place before the limit is computed.
            couplingCalc();
            // Formats 0 to 2 use (numOfPucchRbs - n2Rb) * (3 - prefixIndex) * 12 / deltaShift - 1.
            // For example, 4 RBs, n2Rb 1, prefix 0 and deltaShift 2 give 3 * 3 * 12 / 2 - 1 = 53.
            // deltaShift must be non-zero or the integer division throws.
            if (pucchFormatIndex < 3) {
                this.n12PucchMax = (this.numOfPucchRbs - this.n2Rb)
                        * (3 - this.prefixIndex) * 12 / this.deltaShift - 1;
            } else {
                // Later formats use the same formula as getPucch2Rb. For example, n2Rb 2 and n1Cs
                // 6 give 24 + ceil(0.75) - 1 = 24.
                this.n12PucchMax = this.n2Rb * 12 + (int) Math.ceil(this.n1Cs / 8.0) - 1;
            }
            if (this.n12Pucch > this.n12PucchMax) {
                this.n12Pucch = this.n12PucchMax;
            }
        }

        public int getN12PucchMax() {
            return n12PucchMax;
        }
        
        public int getN12Pucch() {
            return n12Pucch;
        }

        public void setN12Pucch(int n12Pucch) {
            this.n12Pucch = n12Pucch;
        }

        public int getAckNackDataSourceIndex() {
            return ackNackDataSourceIndex;
        }

        public void setAckNackDataSourceIndex(int ackNackDataSourceIndex) {
            this.ackNackDataSourceIndex = ackNackDataSourceIndex;
        }

        public int getCqiDataSourceIndex() {
            return cqiDataSourceIndex;
        }

        public void setCqiDataSourceIndex(int cqiDataSourceIndex) {
            this.cqiDataSourceIndex = cqiDataSourceIndex;
        }

        public boolean isEnableSrsPucchChannel() {
            return enableSrsPucchChannel;
        }

        public void setEnableSrsPucchChannel(boolean enableSrsPucchChannel) {
            this.enableSrsPucchChannel = enableSrsPucchChannel;
        }

        public int getN2DmrsIndex() {
            return n2DmrsIndex;
        }

        public void setN2DmrsIndex(int n2DmrsIndex) {
            this.n2DmrsIndex = n2DmrsIndex;
        }

        /*
         * PUSCH
         */
        private int numOfRbsForPusch;
        private int mcs;
        private boolean enableFreqHopping;
        private int freqHoppingTypeIndex;
        private int infoInHoppingBits;
        /**
         * rbOffsetMin and rbOffsetMax bound setRbOffset. Both start at 0, and rbOffsetCouplingCalc
         * or the explicit setters below change them.
         */
        private int rbOffset;
        private int rbOffsetMax;
        private int rbOffsetMin;
        
        public int getNumOfRbsForPusch() {
            return numOfRbsForPusch;
        }

        public void setNumOfRbsForPusch(int numOfRbsForPusch) {
            // The cap is whatever numOfPuschRbsCouplingCalc last stored. It starts at 0, so every
            // value is stored as 0 until frequency hopping or the hopping type has been set. The
            // offset window is then rebuilt for the new RB count.
            this.numOfRbsForPusch = numOfRbsForPusch > numOfPuschRbsMax ? numOfPuschRbsMax
                    : numOfRbsForPusch;
            rbOffsetCouplingCalc();
        }

        public int getMcs() {
            return mcs;
        }

        public void setMcs(int mcs) {
            this.mcs = mcs;
        }

        public boolean isEnableFreqHopping() {
            return enableFreqHopping;
        }

        public void setEnableFreqHopping(boolean enableFreqHopping) {
            // The RB limit is recomputed before the offset window, because the offset window uses
            // numOfRbsForPusch.
            this.enableFreqHopping = enableFreqHopping;
            numOfPuschRbsCouplingCalc();
            rbOffsetCouplingCalc();
            
        }

        public int getFreqHoppingTypeIndex() {
            return freqHoppingTypeIndex;
        }

        public void setFreqHoppingTypeIndex(int freqHoppingTypeIndex) {
            this.freqHoppingTypeIndex = freqHoppingTypeIndex;
            // Only the RB limit is recomputed here. The stored RB count and offset are checked
            // again when their own setters run.
            numOfPuschRbsCouplingCalc();
        }

        public int getInfoInHoppingBits() {
            return infoInHoppingBits;
        }

        public void setInfoInHoppingBits(int infoInHoppingBits) {
            // Below 50 blocks the value is fixed: type 1 forces 0 and type 2 forces 1, whatever
            // the argument.
            if (getBlockPerSlot() < 50) {
                if (freqHoppingTypeIndex == 0) { // type1
                    hoppingBitsMin = 0;
                    hoppingBitsMax = 0;
                    infoInHoppingBits = 0;
                } else {
                    hoppingBitsMin = 1;
                    hoppingBitsMax = 1;
                    infoInHoppingBits = 1;
                }
            } else {
                // From 50 blocks, type 1 allows 0 to 2 and type 2 allows only 3. The argument is
                // then clamped into that range. For example, 5 under type 1 becomes 2.
                if (freqHoppingTypeIndex == 0) {
                    hoppingBitsMin = 0;
                    hoppingBitsMax = 2;
                } else {
                    hoppingBitsMin = 3;
                    hoppingBitsMax = 3;
                }
            }
            if (infoInHoppingBits < hoppingBitsMin) {
                infoInHoppingBits = hoppingBitsMin;
            }
            else if (infoInHoppingBits > hoppingBitsMax) {
                infoInHoppingBits = hoppingBitsMax;
            }
            this.infoInHoppingBits = infoInHoppingBits;
        }

        public int getRbOffset() {
            return rbOffset;
        }

        public void setRbOffset(int rbOffset) {
            // Clamps against the stored bounds. For example, with min 3 and max 13, an argument of
            // 20 is stored as 13. Both bounds are 0 until rbOffsetCouplingCalc or the bound
            // setters have run.
            if (rbOffset < rbOffsetMin) {
                rbOffset = rbOffsetMin;
            } else if (rbOffset > rbOffsetMax) {
                rbOffset = rbOffsetMax;
            }
            this.rbOffset = rbOffset;
        }

        public int getRbOffsetMax() {
            return rbOffsetMax;
        }

        /**
         * Sets the bound directly without clamping the current rbOffset. The next
         * rbOffsetCouplingCalc overwrites it.
         */
        public void setRbOffsetMax(int rbOffsetMax) {
            this.rbOffsetMax = rbOffsetMax;
        }

        public int getRbOffsetMin() {
            return rbOffsetMin;
        }

        public void setRbOffsetMin(int rbOffsetMin) {
            this.rbOffsetMin = rbOffsetMin;
        }

        public int getHoppingBitsMax() {
            return hoppingBitsMax;
        }

        public void setHoppingBitsMax(int hoppingBitsMax) {
            this.hoppingBitsMax = hoppingBitsMax;
        }

        public int getHoppingBitsMin() {
            return hoppingBitsMin;
        }

        public void setHoppingBitsMin(int hoppingBitsMin) {
            this.hoppingBitsMin = hoppingBitsMin;
        }

        public int getRv() {
            return rv;
        }

        public void setRv(int rv) {
            // Any argument is stored as 0, so the redundancy version is fixed at 0.
            if (rv != 0) {
                rv = 0;
            }
            this.rv = rv;
        }

        /**
         * The range computed by setInfoInHoppingBits, also exposed through plain getters and
         * setters.
         */
        private int hoppingBitsMax;
        private int hoppingBitsMin;
        private int rv;
        
        
        
        public int getPucch1RbNormalCp() {
            // PUCCH format 1 capacity minus one for normal prefix, using 3 * 12 per RB. For
            // example, 4 RBs, n2Rb 1 and deltaShift 2 give 53. deltaShift must be non-zero or the
            // integer division throws.
            return (this.numOfPucchRbs - this.n2Rb) * 3 * 12 / this.deltaShift - 1;
        }
        
        public int getPucch1RbExtendCp() {
            // The extended-prefix version uses 2 * 12 per RB. The same example gives 3 * 24 / 2 -
            // 1 = 35.
            return (this.numOfPucchRbs - this.n2Rb) * 2 * 12 / this.deltaShift - 1;
        }
        
        public int getPucch2Rb() {
            // n1Cs / 8.0 is rounded up. For example, n1Cs 0 adds nothing, and any n1Cs from 1 to 8
            // adds 1 before the final - 1.
            return this.n2Rb * 12 + (int) Math.ceil(this.n1Cs / 8.0) - 1;
        }
        
        private int numOfPuschRbsMax;
        /**
         * Package-private scratch values written by numOfPuschRbsCouplingCalc. They keep their
         * last values between calls.
         */
        int n_Ul_hop = 0;
        int y = 0;
        int n_PUSCH_RB = 0;
        /**
         * Computes the PUSCH RB limit. Without hopping the limit is the full block count. With
         * hopping a bit budget y is derived first and then further limited by the hopping offset.
         */
        private void numOfPuschRbsCouplingCalc() {
            
            if (!enableFreqHopping) {
                this.numOfPuschRbsMax = getBlockPerSlot();
            } else {
                if (getBlockPerSlot() < 50) {
                    // Fewer than 50 blocks reserve one hopping bit and larger bandwidths reserve
                    // two. Both are subtracted from the bit budget.
                    n_Ul_hop = 1;
                } else {
                    n_Ul_hop = 2;
                }
                if (freqHoppingTypeIndex == 0) {
                    // y is ceil(log2(N * (N + 1) / 2)) minus the reserved bits. For example, N =
                    // 25 gives log2(325) ≈ 8.34, rounded up to 9, minus 1, so y = 8, and the type
                    // 1 limit is floor(256 / 25) = 10. N = 100 gives y = 13 - 2 = 11, so
                    // floor(2048 / 100) = 20.
                    y = (int) Math
                            .ceil((Math.log10(getBlockPerSlot() * (getBlockPerSlot() + 1) / 2.0) / Math
                                    .log10(2.0))) - n_Ul_hop;
                    this.numOfPuschRbsMax = (int) Math.floor(Math.pow(2, y) / getBlockPerSlot());
                } else {
                    y = (int) Math
                            .ceil((Math.log10(getBlockPerSlot() * (getBlockPerSlot() + 1) / 2.0) / Math
                                    .log10(2.0))) - n_Ul_hop;
                    // With one subband the whole block count is usable. Otherwise the hopping
                    // offset is rounded up to even and removed. For example, 25 blocks with offset
                    // 5 leave 25 - 6 = 19.
                    if (numOfSubbands == 1) {
                        n_PUSCH_RB = getBlockPerSlot();
                    } else {
                        n_PUSCH_RB = getBlockPerSlot()
                                - (int) Math.ceil(puschHoppingOffset / 2.0) * 2;
                    }
                    // Takes the smaller of y and the usable count. For example, y = 8 against 19
                    // gives 8. n_PUSCH_RB is overwritten with the result only in that case.
                    if (y > n_PUSCH_RB) {
                        this.numOfPuschRbsMax = n_PUSCH_RB;
                    } else {
                        n_PUSCH_RB = y;
                        this.numOfPuschRbsMax = y;
                    }
               
                }
                // Both types are finally bounded by the blocks left after the offset, plus one
                // more block when the offset is odd. For example, 25 blocks with offset 5 allow at
                // most 19.
                if (this.numOfPuschRbsMax > (getBlockPerSlot() - this.puschHoppingOffset - this.puschHoppingOffset % 2)) {
                    this.numOfPuschRbsMax = getBlockPerSlot() - this.puschHoppingOffset
                            - this.puschHoppingOffset % 2;
                }
            }
        }
        
        public int getNumOfPuschRbsMax() {
            return numOfPuschRbsMax;
        }


        /**
         * Rebuilds the allowed rbOffset window. Without hopping only the maximum is reset, so the
         * slot still fits numOfRbsForPusch, and rbOffsetMin keeps its previous value.
         */
        private void rbOffsetCouplingCalc() {
            // disable frequency hopping
            if (!enableFreqHopping) {
                // For example, 25 blocks with 10 PUSCH RBs give a maximum offset of 15.
                this.rbOffsetMax = getBlockPerSlot() - this.numOfRbsForPusch;
            } else {
                // With hopping the window starts at half the hopping offset, rounded up, and
                // leaves room for the offset and the PUSCH RBs. For example, offset 5, 25 blocks
                // and 10 RBs give min 3 and max 3 + 25 - 5 - 10 = 13. The stored rbOffset is
                // clamped into it first.
                if (this.rbOffset < ((int) Math.ceil(this.puschHoppingOffset / 2.0))) {
                    this.rbOffset = ((int) Math.ceil(this.puschHoppingOffset / 2.0));
                } else if (this.rbOffset > ((int) Math.ceil(this.puschHoppingOffset / 2.0)
                        + getBlockPerSlot() - this.puschHoppingOffset - this.numOfRbsForPusch)) {
                    this.rbOffset = ((int) Math.ceil(this.puschHoppingOffset / 2.0)
                            + getBlockPerSlot() - this.puschHoppingOffset - this.numOfRbsForPusch);
                }
                this.rbOffsetMin = ((int) Math.ceil(this.puschHoppingOffset / 2.0));
                this.rbOffsetMax = ((int) Math.ceil(this.puschHoppingOffset / 2.0)
                        + getBlockPerSlot() - this.puschHoppingOffset - this.numOfRbsForPusch);
            }
        }
        
        
        
        /**
         * Object.clone copies fields, so the clone shares every array with the original, including
         * Channel_Type and Channel_Type_FDD. Writes through setUlChannelTypeIndex are seen by
         * both, while couplingCalc and setUlSubframeNoIndex assign new arrays only to the instance
         * they run on.
         */
        @Override
        public Object clone() {
            UplinkLTEParas o = null;
            try {
                o = (UplinkLTEParas) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return o;
        }

    }

    /**
     * Downlink parameters. Like the uplink set, it stores indices into label arrays. Coupling is
     * lighter here: MIMO, prefix, PHICH duration and bandwidth changes trim the dependent antenna,
     * user-count and control-region indices. It also implements Parcelable by writing every array
     * and field in a fixed order.
     */
    public static class DownlinkLTEParas implements Cloneable, Parcelable {
        private int channelBwIndex;
        private int ulDlConfigIndex;
        private int specialSubframeIndex;
        private int pdschSchedulingIndex; // 是否调度pdsch
        private int mimoConfigIndex;
        private int simAntennaIndex;
        private int cellId;
        private int cellIdGroup;
        private int layerId;
        private int prefixIndex;
        private double pdschPB; // pdsch 与 Rs的功率比，会有相关耦合去处理
        private double pdschRatio;
        private double pdcchRatio;
        private int phichDuringIndex;
        private int phichNgIndex;
        private int raRNTI;
        private int psTxAntennaIndex;
        private double pSyncPower;
        private double sSyncPower;
        
        //PDSCH config
        private boolean enablePdsch;
        private int mcs;
        private int numOfRbs;
        private int rbOffset; 
               
        private boolean enableEnhancedChannel;
        private boolean enableScramblingState;
        
        //PDCCH config
        private int controlRegion4PdcchIndex; //cfiValue
        private int userOfNumIndex;
        private int ackNackPatternIndex;
        private int dciFormatIndex;
        private int dciInfoConfig;
        private int pdcchFormat;
        public String[] channel_bw = {"1.4MHz", "3MHz", "5MHz", "10MHz", "15MHz", "20MHz"};
        public int[] blocks_per_slot = {6, 15, 25, 50, 75, 100};
        /**
         * One value per bandwidth, aligned with channel_bw. The right guard is derived from it as
         * one less.
         */
        public int[] left_guard_sub = {28, 38, 106, 212, 574, 424};
        public int[] ul_dl_config = {0, 1, 2, 3, 4, 5, 6};
        public int[] special_subframe = {0, 1, 2, 3, 4, 5, 6, 7, 8};
        public String[] mimo_config = {"1 TxAntennas", "2 TxAntennas", "4 TxAntennas"};
        public String[] simulated_antenna = {"Antenna 1", "Antenna 2*", "Antenna 3*", "Antenna 4*"};
        public String[] phich_ng = {"1/6", "1/2", "1", "2"};
        public String[] ps_tx_antenna = {"ALL", "Antenna 1*", "Antenna 2*", "Antenna 3*",
                "Antenna 4*"};
        public String[] control_region_for_pdcch = {"1 OFDMA Sym.", "2 OFDMA Sym.", "3 OFDMA Sym."};
        public int[] user_of_number = {1, 2, 3, 4, 5, 6, 7, 8};
        public String[] ack_nack_pattern = {"ACK", "NACK"};
        public String[] dci_format = {"Format 0", "Format 1", "Format 1A"};
        public DownlinkLTEParas() {
        }
        
        

        public String getChannelBW() {
            return channel_bw[channelBwIndex];
        }

        public int getBlockPerSlot() {
            return blocks_per_slot[channelBwIndex];
        }

        public int getUlDlConfig() {
            return ul_dl_config[ulDlConfigIndex];
        }

        public int getSpecialSubFrame() {
            return special_subframe[specialSubframeIndex];
        }

        public String getMimoConfig() {
            return mimo_config[mimoConfigIndex];
        }

        public String getSimAntenna() {
            return simulated_antenna[simAntennaIndex];
        }

        public String getPhichNg() {
            return phich_ng[phichNgIndex];
        }

        public String getPSTxAntenna() {
            return ps_tx_antenna[psTxAntennaIndex];
        }

        public String getControlRegion4Pdcch() {
            return control_region_for_pdcch[controlRegion4PdcchIndex];
        }

        public int getUserOfNum() {
            return user_of_number[userOfNumIndex];
        }

        public String getAckNackPattern() {
            return ack_nack_pattern[ackNackPatternIndex];
        }

        public String getDciFormat() {
            return dci_format[dciFormatIndex];
        }

        public boolean isEnablePdsch() {
            return enablePdsch;
        }

        public void setEnablePdsch(boolean enablePdsch) {
            this.enablePdsch = enablePdsch;
        }

        public int getMcs() {
            return mcs;
        }

        public void setMcs(int mcs) {
            this.mcs = mcs;
        }

        public int getNumOfRbs() {
            return numOfRbs;
        }

        public void setNumOfRbs(int numOfRbs) {
            this.numOfRbs = numOfRbs;
        }

        public int getRbOffset() {
            return rbOffset;
        }

        public void setRbOffset(int rbOffset) {
            this.rbOffset = rbOffset;
        }

        public boolean isEnableEnhancedChannel() {
            return enableEnhancedChannel;
        }

        public void setEnableEnhancedChannel(boolean enableEnhancedChannel) {
            this.enableEnhancedChannel = enableEnhancedChannel;
        }

        public boolean isEnableScramblingState() {
            return enableScramblingState;
        }

        public void setEnableScramblingState(boolean enableScramblingState) {
            this.enableScramblingState = enableScramblingState;
        }

        public int getControlRegion4PdcchIndex() {
            return controlRegion4PdcchIndex;
        }

        public void setControlRegion4PdcchIndex(int controlRegion4PdcchIndex) {
            this.controlRegion4PdcchIndex = controlRegion4PdcchIndex;
        }

        public int getUserOfNumIndex() {
            return userOfNumIndex;
        }

        public void setUserOfNumIndex(int userOfNumIndex) {
            this.userOfNumIndex = userOfNumIndex;
        }

        public int getAckNackPatternIndex() {
            return ackNackPatternIndex;
        }

        public void setAckNackPatternIndex(int ackNackPatternIndex) {
            this.ackNackPatternIndex = ackNackPatternIndex;
        }

        public int getDciFormatIndex() {
            return dciFormatIndex;
        }

        public void setDciFormatIndex(int dciFormatIndex) {
            this.dciFormatIndex = dciFormatIndex;
        }

        public int getDciInfoConfig() {
            return dciInfoConfig;
        }

        public void setDciInfoConfig(int dciInfoConfig) {
            this.dciInfoConfig = dciInfoConfig;
        }

        public int getPdcchFormat() {
            return pdcchFormat;
        }

        public void setPdcchFormat(int pdcchFormat) {
            this.pdcchFormat = pdcchFormat;
        }

        /**
         * Adds the 15 kHz spacing once to 12 subcarriers per block. For example, 100 blocks give
         * 1200 * 0.015 + 0.015 = 18.015, and getOccupiedSub gives 1201 for the same case.
         */
        public double getOccuipedBw() {
            return getBlockPerSlot() * 12 * 0.015 + 0.015;
        }

        public int getOccupiedSub() {
            return getBlockPerSlot() * 12 + 1;
        }

        public int getLeftGuardSub() {
            return left_guard_sub[channelBwIndex];
        }

        /**
         * For example, 20MHz has a left guard of 424, so the right guard is 423.
         */
        public int getRightGuardSub() {
            return (getLeftGuardSub() - 1);
        }

        public String getBlockBw() {
            return "12*15KHz";
        }

        public int getChannelBwIndex() {
            return channelBwIndex;
        }

        public void setChannelBwIndex(int channelBwIndex) {
            this.channelBwIndex = channelBwIndex;
            // The control-region clamp depends on the block count, so it is run again after every
            // bandwidth change.
            cfiValueCouplingCalc();
        }

        public int getUlDlConfigIndex() {
            return ulDlConfigIndex;
        }

        public void setUlDlConfigIndex(int ulDlConfigIndex) {
            this.ulDlConfigIndex = ulDlConfigIndex;
        }

        public int getSpecialSubframeIndex() {
            return specialSubframeIndex;
        }

        public void setSpecialSubframeIndex(int specialSubframeIndex) {
            this.specialSubframeIndex = specialSubframeIndex;
        }

        public int getPdschSchedulingIndex() {
            return pdschSchedulingIndex;
        }

        public void setPdschSchedulingIndex(int pdschSchedulingIndex) {
            this.pdschSchedulingIndex = pdschSchedulingIndex;
        }

        public int getMimoConfigIndex() {
            return mimoConfigIndex;
        }

        public void setMimoConfigIndex(int mimoConfigIndex) {
            this.mimoConfigIndex = mimoConfigIndex;
            // Rebuilds both antenna label lists. Starred labels mark entries that
            // setSimAntennaIndex and setPsTxAntennaIndex will not accept under this MIMO setting.
            switch (mimoConfigIndex) {
                // A single antenna allows only the first entries, so both indices go back to 0.
                case 0:
                    simulated_antenna = new String[] {"Antenna 1", "Antenna 2*", "Antenna 3*",
                            "Antenna 4*"};
                    ps_tx_antenna = new String[] {"ALL", "Antenna 1*", "Antenna 2*", "Antenna 3*",
                            "Antenna 4*"};
                    this.simAntennaIndex = 0;
                    this.psTxAntennaIndex = 0;
                    break;
                // Two antennas allow simulated antennas 0 and 1 and power-sync entries 0 to 2.
                // Indices beyond that are reset to 0.
                case 1:
                    simulated_antenna = new String[] {"Antenna 1", "Antenna 2", "Antenna 3*",
                            "Antenna 4*"};
                    ps_tx_antenna = new String[] {"ALL", "Antenna 1", "Antenna 2", "Antenna 3*",
                            "Antenna 4*"};
                    if (simAntennaIndex > 1) {
                        this.simAntennaIndex = 0;
                    }
                    if (this.psTxAntennaIndex > 2) {
                        this.psTxAntennaIndex = 0;
                    }
                    break;
                // Four antennas allow every entry, so the stored indices are left as they are.
                // Unknown MIMO indices change nothing but the stored index.
                case 2:
                    simulated_antenna = new String[] {"Antenna 1", "Antenna 2", "Antenna 3",
                            "Antenna 4"};
                    ps_tx_antenna = new String[] {"ALL", "Antenna 1", "Antenna 2", "Antenna 3",
                            "Antenna 4"};
                    break;
                default:
                    break;
            }
        }

        public int getSimAntennaIndex() {
            return simAntennaIndex;
        }

        public void setSimAntennaIndex(int simAntennaIndex) {
            // The rule matches setMimoConfigIndex: a single antenna always stores 0, and two
            // antennas store 0 for any request above 1. Set the MIMO index first.
            // setPsTxAntennaIndex applies the same rule with a bound of 2.
            if (this.mimoConfigIndex == 0
                    || (this.mimoConfigIndex == 1 && simAntennaIndex > 1)) {
                this.simAntennaIndex = 0;
            } else {
                this.simAntennaIndex = simAntennaIndex;
            }
        }

        public int getCellId() {
            return cellId;
        }

        /**
         * The same split as the uplink version. For example, 17 gives group 5 and layer 2, and the
         * group and layer setters rebuild cellId from the pair.
         */
        public void setCellId(int cellId) {
            this.cellId = cellId;
            this.cellIdGroup = cellId / 3;
            this.layerId = cellId - cellIdGroup * 3;
        }

        public int getCellIdGroup() {
            return cellIdGroup;
        }

        public void setCellIdGroup(int cellIdGroup) {
            this.cellIdGroup = cellIdGroup;
            this.cellId = cellIdGroup * 3 + layerId;
        }

        public int getLayerId() {
            return layerId;
        }

        public void setLayerId(int layerId) {
            this.layerId = layerId;
            this.cellId = cellIdGroup * 3 + layerId;
        }

        public int getPrefixIndex() {
            return prefixIndex;
        }

        public void setPrefixIndex(int prefixIndex) {
            this.prefixIndex = prefixIndex;
            // Normal prefix offers 1 to 8 users. Extended prefix offers 1 to 4, and an index above
            // 3 is pulled down to 3, the last entry.
            if (prefixIndex == 0) {
                user_of_number = new int[] {1, 2, 3, 4, 5, 6, 7, 8};

            } else {
                user_of_number = new int[] {1, 2, 3, 4};
                if (this.userOfNumIndex > 3) {
                    this.userOfNumIndex = 3;
                }
            }
        }

        public double getPdschPB() {
            return pdschPB;
        }

        public void setPdschPB(double pdschPB) {
            // Also overwrites pdschRatio, which has no setter of its own, so the two always leave
            // this method equal.
            this.pdschPB = pdschPB;
            this.pdschRatio = pdschPB;
        }

        public double getPdcchRatio() {
            return pdcchRatio;
        }

        public double getPdschRatio() {
            return pdschRatio;
        }

        public void setPdcchRatio(double pdcchRatio) {
            this.pdcchRatio = pdcchRatio;
        }

        public int getPhichDuringIndex() {
            return phichDuringIndex;
        }

        public void setPhichDuringIndex(int phichDuringIndex) {
            this.phichDuringIndex = phichDuringIndex;
            // PHICH duration changes the allowed control region, so the index is clamped again at
            // once.
            cfiValueCouplingCalc();
        }

        public int getPhichNgIndex() {
            return phichNgIndex;
        }

        public void setPhichNgIndex(int phichNgIndex) {
            this.phichNgIndex = phichNgIndex;
        }

        public int getRaRNTI() {
            return raRNTI;
        }

        public void setRaRNTI(int raRNTI) {
            this.raRNTI = raRNTI;
        }

        public int getPsTxAntennaIndex() {
            return psTxAntennaIndex;
        }

        public void setPsTxAntennaIndex(int psTxAntennaIndex) {
            if (this.mimoConfigIndex == 0
                    || (this.mimoConfigIndex == 1 && psTxAntennaIndex > 2)) {
                this.psTxAntennaIndex = 0;
            } else {
                this.psTxAntennaIndex = psTxAntennaIndex;
            }
        }

        /**
         * Adjusts the control-region index after bandwidth or PHICH-duration changes, branching on
         * the static duplexingIndex. It does not run when the control-region setter itself is
         * called.
         */
        private void cfiValueCouplingCalc() {
            // phich_during 和控制区域的联动
            if (phichDuringIndex == 1) {
                // In the TDD branch with PHICH duration index 1, the region is forced: index 0 for
                // 10 blocks or fewer, such as 1.4MHz with 6, and index 1 otherwise, such as 3MHz
                // with 15.
                if (duplexingIndex == 0) {
                    if (getBlockPerSlot() <= 10) {
                        controlRegion4PdcchIndex = 0;
                    } else {
                        controlRegion4PdcchIndex = 1;
                    }
                } else {
                    // In the FDD branch only bandwidths of 10 blocks or fewer change anything:
                    // index 0 becomes 1 and any other index becomes 2. Larger bandwidths keep the
                    // stored index.
                    if (getBlockPerSlot() <= 10) {
                        if (controlRegion4PdcchIndex < 1) {
                            controlRegion4PdcchIndex = 1;
                        } else {
                            controlRegion4PdcchIndex = 2;
                        }
                    }
                }
            } else {
                // For other PHICH durations the index is only capped at 2, the last entry of the
                // three-entry list.
                if (controlRegion4PdcchIndex > 2) {
                    controlRegion4PdcchIndex = 2;
                }
            }
        }

        public int getCfiValue() {
            // The CFI is one more than the index, so the three control-region choices give 1, 2
            // and 3.
            return (controlRegion4PdcchIndex + 1);
        }

        public double getpSyncPower() {
            return pSyncPower;
        }

        public void setpSyncPower(double pSyncPower) {
            this.pSyncPower = pSyncPower;
        }

        public double getsSyncPower() {
            return sSyncPower;
        }

        public void setsSyncPower(double sSyncPower) {
            this.sSyncPower = sSyncPower;
        }

        @Override
        public Object clone() {
            DownlinkLTEParas o = null;
            try {
                o = (DownlinkLTEParas) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return o;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringArray(channel_bw);
            dest.writeIntArray(blocks_per_slot);
            dest.writeIntArray(left_guard_sub);
            dest.writeIntArray(ul_dl_config);
            dest.writeIntArray(special_subframe);
            dest.writeStringArray(mimo_config);
            dest.writeStringArray(simulated_antenna);
            dest.writeStringArray(phich_ng);
            dest.writeStringArray(ps_tx_antenna);
            dest.writeStringArray(control_region_for_pdcch);
            dest.writeIntArray(user_of_number);
            dest.writeStringArray(ack_nack_pattern);
            dest.writeStringArray(dci_format);
            dest.writeInt(channelBwIndex);
            dest.writeInt(ulDlConfigIndex);
            dest.writeInt(specialSubframeIndex);
            dest.writeInt(pdschSchedulingIndex);
            dest.writeInt(mimoConfigIndex);
            dest.writeInt(simAntennaIndex);
            dest.writeInt(cellId);
            dest.writeInt(cellIdGroup);
            dest.writeInt(layerId);
            dest.writeInt(prefixIndex);
            dest.writeDouble(pdschPB);
            dest.writeDouble(pdschRatio);
            dest.writeDouble(pdcchRatio);
            dest.writeInt(phichDuringIndex);
            dest.writeInt(phichNgIndex);
            dest.writeInt(raRNTI);
            dest.writeInt(psTxAntennaIndex);
            dest.writeDouble(pSyncPower);
            dest.writeDouble(sSyncPower);
            // Booleans are written as one byte each, 1 or 0, and the constructor reads any
            // non-zero byte back as true.
            dest.writeByte((byte) (enablePdsch ? 1 : 0));
            dest.writeInt(mcs);
            dest.writeInt(numOfRbs);
            dest.writeInt(rbOffset);
            dest.writeByte((byte) (enableEnhancedChannel ? 1 : 0));
            dest.writeByte((byte) (enableScramblingState ? 1 : 0));
            dest.writeInt(controlRegion4PdcchIndex);
            dest.writeInt(userOfNumIndex);
            dest.writeInt(ackNackPatternIndex);
            dest.writeInt(dciFormatIndex);
            dest.writeInt(dciInfoConfig);
            dest.writeInt(pdcchFormat);
        }

        /**
         * Rebuilds the object in exactly the order writeToParcel used. The arrays come from the
         * parcel, so the restored labels reflect the MIMO and prefix state they had when written.
         * No coupling method runs here.
         */
        protected DownlinkLTEParas(Parcel in) {
            channel_bw = in.createStringArray();
            blocks_per_slot = in.createIntArray();
            left_guard_sub = in.createIntArray();
            ul_dl_config = in.createIntArray();
            special_subframe = in.createIntArray();
            mimo_config = in.createStringArray();
            simulated_antenna = in.createStringArray();
            phich_ng = in.createStringArray();
            ps_tx_antenna = in.createStringArray();
            control_region_for_pdcch = in.createStringArray();
            user_of_number = in.createIntArray();
            ack_nack_pattern = in.createStringArray();
            dci_format = in.createStringArray();
            channelBwIndex = in.readInt();
            ulDlConfigIndex = in.readInt();
            specialSubframeIndex = in.readInt();
            pdschSchedulingIndex = in.readInt();
            mimoConfigIndex = in.readInt();
            simAntennaIndex = in.readInt();
            cellId = in.readInt();
            cellIdGroup = in.readInt();
            layerId = in.readInt();
            prefixIndex = in.readInt();
            pdschPB = in.readDouble();
            pdschRatio = in.readDouble();
            pdcchRatio = in.readDouble();
            phichDuringIndex = in.readInt();
            phichNgIndex = in.readInt();
            raRNTI = in.readInt();
            psTxAntennaIndex = in.readInt();
            pSyncPower = in.readDouble();
            sSyncPower = in.readDouble();
            enablePdsch = in.readByte() != 0;
            mcs = in.readInt();
            numOfRbs = in.readInt();
            rbOffset = in.readInt();
            enableEnhancedChannel = in.readByte() != 0;
            enableScramblingState = in.readByte() != 0;
            controlRegion4PdcchIndex = in.readInt();
            userOfNumIndex = in.readInt();
            ackNackPatternIndex = in.readInt();
            dciFormatIndex = in.readInt();
            dciInfoConfig = in.readInt();
            pdcchFormat = in.readInt();
        }

        /**
         * The standard Android Parcelable factory, which rebuilds instances through the Parcel
         * constructor.
         */
        public static final Creator<DownlinkLTEParas> CREATOR = new Creator<DownlinkLTEParas>() {
            @Override
            public DownlinkLTEParas createFromParcel(Parcel in) {
                return new DownlinkLTEParas(in);
            }

            @Override
            public DownlinkLTEParas[] newArray(int size) {
                return new DownlinkLTEParas[size];
            }
        };
    }

    /**
     * A shallow copy: the clone shares the same uplink and downlink objects, and the static
     * indices are shared by every instance anyway.
     */
    public Object clone() {
        EutraLteControl o = null;
        try {
            o = (EutraLteControl) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public String getDuplexing() {
        return duplexing[duplexingIndex];
    }

    public String getTestModels() {
        return test_models[testModelsIndex];
    }

    public int getDuplexingIndex() {
        return duplexingIndex;
    }

    public void setDuplexingIndex(int duplexingIndex) {
        // Writes the static field, so the new mode applies to every instance and to both nested
        // parameter sets at once.
        EutraLteControl.duplexingIndex = duplexingIndex;
    }

    public int getLinkDirectionIndex() {
        return linkDirectionIndex;
    }

    public void setLinkDirectionIndex(int linkDirectionIndex) {
        // Also static. The uplink PRACH and SRS limits follow it, but stored values are checked
        // again only when the uplink setters next run.
        EutraLteControl.linkDirectionIndex = linkDirectionIndex;
    }

    public int getTestModelsIndex() {
        return testModelsIndex;
    }

    public void setTestModelsIndex(int testModelsIndex) {
        this.testModelsIndex = testModelsIndex;
    }


    public EutraLteControl.UplinkLTEParas getUplinkLTEParas() {
        return uplinkLTEParas;
    }

    public void setUplinkLTEParas(UplinkLTEParas uplinkLTEParas) {
        // Keeps the given reference without copying it. Pass a clone if the caller must keep its
        // own copy.
        this.uplinkLTEParas = uplinkLTEParas;
    }

    public EutraLteControl.DownlinkLTEParas getDownlinkLTEParas() {
        return downlinkLTEParas;
    }

    public void setDownlinkLTEParas(DownlinkLTEParas downlinkLTEParas) {
        this.downlinkLTEParas = downlinkLTEParas;
    }
}
