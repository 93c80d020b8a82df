/*
 * Holds one set of sidelink signal settings as int, double, boolean and String fields, mostly
 * stored and returned as given through getters and setters. Many int fields are indexes into the
 * public label arrays, and the matching ...Array getters turn an index into its display string or
 * value. setModuType_PSSCH, setTBSIndex and setTransportBlockSize derive what they store from the
 * current MCS_index and TransmissionFormat, so those two must be set first. getSequence_Shift and
 * getCyclic_Shift are computed from nCellID on each call, and clone gives a field-by-field copy
 * whose array fields are shared with the original.
 */
package cn.net.calnolor.signalgenerator.global;

/**
 * Implements Cloneable so that the Object.clone call in clone() copies the instance instead of
 * throwing CloneNotSupportedException.
 */
public class SideLinkControl implements Cloneable {
    private int frameLen;
    private int FFT_Size;
    private int nCellID;
    private int cpFlag;
    /**
     * Index 0 to 3 into transModeArray, so index 0 displays as "1".
     */
    private int transMode;
    /**
     * Index 0 to 5 into bandwidthModeArray; getBandwidthModeArray throws for anything else.
     */
    private int bandwidthMode;
    private int antenna_portp;

    /**
     * Index into txUpDownConfigArray: 0 to 6 pick one entry of the seven-value list in
     * getSubframeBitmapLengthArray, and 7 ("None") switches that method to its three-value list.
     */
    private int txUpDownConfig;
    private int txSpecialSubframeConfig;

    private boolean switchPSBCH;
    private double PSBCH_pow;
    private boolean switchDMRS_PSBCH;
    private double DMRS_PSBCH_pow;
    /**
     * Index into bch_DataTypeArray, 0 to 3.
     */
    private int bch_DataType;
    private int group_hopping;
    private int sequence_Shift;
    private int sequ_hopping;
    private int Sequ_hopping_PSSCH;
    private int cyclic_Shift;
    private int subframeBitmapLength;

    /**
     * Null until setPSBCH_Modulation is called, unlike the other fields, which start at 0 or
     * false.
     */
    private String PSBCH_Modulation;

    /**
     * Index into SCIContentInputModeArray: 0 is "Auto", 1 is "Manual".
     */
    private int SCIContentInputMode;
    private int adjacency_PSCCH_PSSCH;
    private int subchannelNumber;
    private int subchannelSize;
    private int subchannelStartRB;
    private boolean nSwitchPSSCH;
    private double PSSCH_pow;
    private double PSSCH_DMRS_pow;
    /**
     * Index into moduType_PSSCHArray; setModuType_PSSCH normally replaces the passed value with
     * one derived from MCS_index and TransmissionFormat.
     */
    private int moduType_PSSCH;
    /**
     * Read by getMCS_indexArray, setModuType_PSSCH, setTBSIndex and setTransportBlockSize, so it
     * must be set before those run; getMCS_indexArray accepts 0 to 28 when TransmissionFormat is 0
     * and 0 to 31 otherwise.
     */
    private int MCS_index;
    private int UECategory_SL_C_Tx;
    private int TBSIndex;
    private int TransportBlockSize;
    /**
     * Index into TransmissionFormatArray; 0 and 1 select which mapping the derived setters use,
     * and any other value makes those setters keep their argument.
     */
    private int TransmissionFormat;
    private boolean RBSizeRestriction;
    /**
     * Index into SLSCH_DataTypeArray: 0 "PN9", 1 "PN15", 2 "userSetting".
     */
    private int SLSCH_DataType;
    private int Group_hopping_PSSCH;

    private boolean nSwitchPSCCH;
    private double PSCCH_pow;
    private double PSCCH_DMRS_pow;
    private double SPSS_pow;
    private boolean switchSPSS;
    private double SSSS_pow;
    private boolean switchSSSS;


    /**
     * Index into nsl_lteTypeArray: 0 is "TDD", 1 is "FDD".
     */
    private int lteType;
    private int SCI_Foramt;
    private int n_SA_ID;
    /**
     * An index 0 to 3 into PSCCH_DMRS_Cyc_shiftArray, not the shift value itself.
     */
    private int PSCCH_DMRS_Cyc_shift;
    private int Group_hopping_PSCCH;
    private int Sequ_hopping_PSCCH;
    private int Sequ_Shift_PSCCH;
    private int TransStartSubframe;
    private int indicatorOffset;//逻辑资源偏移
    private boolean OverLappingCheck;


    /**
     * Label tables: each ...Array getter indexes one of these with its matching int field, so a
     * field outside 0 to length-1 throws ArrayIndexOutOfBoundsException. They are public and not
     * final, so callers can edit or replace them.
     */
    public String[] nsl_lteTypeArray = {"TDD", "FDD"};
    public String[] transModeArray = {"1", "2", "3", "4"};
    public String[] bandwidthModeArray = {"1.4Mhz", "3Mhz", "5Mhz", "10Mhz", "15Mhz", "20Mhz"};
    public String[] txUpDownConfigArray = {"0", "1", "2", "3", "4", "5", "6", "None"};
    /**
     * Each entry equals its own index, so getTxSpecialSubframeConfigArray returns the index itself
     * for 0 to 10.
     */
    public int[] txSpecialSubframeConfigArray = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    public String[] bch_DataTypeArray = {"ALL0", "ALL1", "PN9", "PN15"};
    public String[] group_hoppingArray = {"Close", "Open"};
    public String[] sequ_hoppingArray = {"Close", "Open"};
    /**
     * Starts empty and is replaced with a new array on every getSubframeBitmapLengthArray call.
     */
    public String[] subframeBitmapLengthArray = {};


    /**
     * Private, unlike the other label tables, so it is reachable only through
     * getAdjacency_PSCCH_PSSCHArray.
     */
    private String[] adjacency_PSCCH_PSSCHArray = {"Close", "Open"};
    public String[] UECategory_SL_C_TxArray = {"UE Category1", "UE Category2", "UE Category3", "UE Category4", "UE Category5"};


    /**
     * Null until getMCS_indexArray first runs, which rebuilds it on every call.
     */
    public int[] MCS_indexArray;
    public String[] moduType_PSSCHArray = {"QPSK", "16QAM", "64QAM"};
    public String[] TransmissionFormatArray = {"puncturing and no TBS-scaling", "rate-matching and TBS scaling"};
    public String[] SLSCH_DataTypeArray = {"PN9", "PN15", "userSetting"};
    public String[] Group_hopping_PSSCHArray = {"Close", "Open"};
    public String[] Sequ_hopping_PSSCHArray = {"Close", "Open"};

    /**
     * Reached through the index PSCCH_DMRS_Cyc_shift; index 2, for example, gives 6.
     */
    public int[] PSCCH_DMRS_Cyc_shiftArray = {0, 3, 6, 9};
    public String[] SCIContentInputModeArray = {"Auto", "Manual"};
    public String[] Group_hopping_PSCCHArray = {"Close", "Open"};
    public String[] Sequ_hopping_PSCCHArray = {"Close", "Open"};

    /**
     * Picks a subframe bitmap length label from txUpDownConfig, using Index only for config 7; the
     * chosen list is also written into subframeBitmapLengthArray as a side effect.
     */
    public String getSubframeBitmapLengthArray(int Index) {
        // Config 7 is the "None" entry of txUpDownConfigArray; only in this branch is Index read,
        // and it must be 0 to 2 to choose among "16", "20" and "100".
        if (txUpDownConfig == 7) {
            subframeBitmapLengthArray = new String[]{"16", "20", "100"};
        } else {
            // Configs 0 to 6 index this list directly, so txUpDownConfig 2 returns "20" whatever
            // Index is; a value below 0 or above 7 lands here and throws.
            subframeBitmapLengthArray = new String[]{"60", "40", "20", "30", "20", "10", "50"};
            String s = subframeBitmapLengthArray[txUpDownConfig];
            return s;
        }

        return subframeBitmapLengthArray[Index];
    }


    /**
     * Returns the category label for the stored index 0 to 4, e.g. index 0 gives "UE Category1".
     */
    public String getUECategory_SL_C_TxArray() {
        return UECategory_SL_C_TxArray[UECategory_SL_C_Tx];
    }

    /**
     * Rebuilds the MCS table for the current TransmissionFormat, then indexes it with MCS_index.
     */
    public int getMCS_indexArray() {
        if (TransmissionFormat == 0) {
            MCS_indexArray = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15
                    , 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28};
        } else {
            MCS_indexArray = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15
                    , 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31};
        }
        // Each table holds its own index as value, so an in-range MCS_index comes back unchanged
        // (17 returns 17); MCS_index 29 to 31 throws when TransmissionFormat is 0 because that
        // table stops at 28.
        return MCS_indexArray[MCS_index];
    }

    public String getModuType_PSSCHArray() {
        return moduType_PSSCHArray[moduType_PSSCH];
    }

    public String getTransmissionFormatArray() {
        return TransmissionFormatArray[TransmissionFormat];
    }

    public String getSLSCH_DataTypeArray() {
        return SLSCH_DataTypeArray[SLSCH_DataType];
    }

    public String getGroup_hopping_PSSCHArray() {
        return Group_hopping_PSSCHArray[Group_hopping_PSSCH];
    }

    public String getSequ_hopping_PSSCHArray() {
        return Sequ_hopping_PSSCHArray[Sequ_hopping_PSSCH];
    }

    /**
     * Returns the actual cyclic shift, 0, 3, 6 or 9, for the stored index 0 to 3.
     */
    public int getPSCCH_DMRS_Cyc_shiftArray() {
        return PSCCH_DMRS_Cyc_shiftArray[PSCCH_DMRS_Cyc_shift];
    }

    public String getSCIContentInputModeArray() {
        return SCIContentInputModeArray[SCIContentInputMode];
    }

    public String getGroup_hopping_PSCCHArray() {
        return Group_hopping_PSCCHArray[Group_hopping_PSCCH];
    }

    public String getSequ_hopping_PSCCHArray() {
        return Sequ_hopping_PSCCHArray[Sequ_hopping_PSCCH];
    }

    public void setFrameLen(int frameLen) {
        this.frameLen = frameLen;
    }

    public void setFFT_Size(int FFT) {
        this.FFT_Size = FFT;
    }

    public void setnCellID(int nCellID) {
        this.nCellID = nCellID;
    }

    public void setCpFlag(int cpFlag) {
        this.cpFlag = cpFlag;
    }


    public void setTransMode(int transMode) {
        this.transMode = transMode;
    }

    public void setBandwidthMode(int bandwidthMode) {
        this.bandwidthMode = bandwidthMode;
    }

    public void setAntenna_portp(int antenna_portp) {
        this.antenna_portp = antenna_portp;
    }

    /**
     * Changes what getSubframeBitmapLengthArray returns on its next call; the stored
     * subframeBitmapLength is set only through its own setter.
     */
    public void setTxUpDownConfig(int UDC) {
        this.txUpDownConfig = UDC;
    }

    public void setTxSpecialSubframeConfig(int SSC) {
        this.txSpecialSubframeConfig = SSC;
    }

    public void setBch_DataType(int Data) {
        this.bch_DataType = Data;
    }


    public void setGroup_hopping(int hopping) {
        this.group_hopping = hopping;
    }

    public void setSequ_hopping(int sequ) {

        this.sequ_hopping = sequ;
    }

    public int getFrameLen() {
        return this.frameLen;
    }

    public int getFFT_Size() {
        return this.FFT_Size;
    }

    public int getnCellID() {
        return this.nCellID;
    }

    public int getCpFlag() {
        return this.cpFlag;
    }

    public int getTransMode() {
        return this.transMode;
    }

    public int getBandwidthMode() {
        return this.bandwidthMode;
    }

    public int getAntenna_portp() {
        return this.antenna_portp;
    }

    public int getTxUpDownConfig() {
        return this.txUpDownConfig;
    }

    public int getTxSpecialSubframeConfig() {
        return this.txSpecialSubframeConfig;
    }

    public int getBch_DataType() {
        return this.bch_DataType;
    }

    public int getGroup_hopping() {
        return this.group_hopping;
    }

    public int getSequ_hopping() {
        return this.sequ_hopping;
    }

    public String getTransModeArray() {
        return transModeArray[transMode];
    }

    public String getBandwidthModeArray() {
        return bandwidthModeArray[bandwidthMode];
    }

    public String getTxUpDownConfigArray() {
        return txUpDownConfigArray[txUpDownConfig];
    }

    /**
     * Returns an int rather than a label; for 0 to 10 it equals txSpecialSubframeConfig.
     */
    public int getTxSpecialSubframeConfigArray() {
        return txSpecialSubframeConfigArray[txSpecialSubframeConfig];
    }

    public String getBch_DataTypeArray() {
        return bch_DataTypeArray[bch_DataType];
    }

    public String getGroup_hoppingArray() {
        return group_hoppingArray[group_hopping];
    }

    public String getSequ_hoppingArray() {
        return sequ_hoppingArray[sequ_hopping];
    }


    public void setLteType(int lteType) {
        this.lteType = lteType;
    }

    public int getLteType() {
        return lteType;
    }

    /**
     * lteType 0 gives "TDD" and 1 gives "FDD"; other values throw.
     */
    public String getNsl_lteTypeArray() {
        return nsl_lteTypeArray[lteType];
    }

    public void setSwitchPSBCH(boolean status) {
        switchPSBCH = status;
    }

    public void setPSBCH_pow(double pow) {
        PSBCH_pow = pow;
    }

    public void setSwitchDMRS_PSBCH(boolean status) {
        switchDMRS_PSBCH = status;
    }


    public void setSwitchSPSS(boolean SwitchSPSS) {
        switchSPSS = SwitchSPSS;
    }

    public void setSPSS_pow(double SendPower) {
        SPSS_pow = SendPower;
    }

    public void setSwitchSSSS(boolean SwitchSSSS) {
        switchSSSS = SwitchSSSS;
    }

    public void setSSSS_pow(double SendPower) {
        SSSS_pow = SendPower;
    }


    public boolean isSwitchPSBCH() {
        return switchPSBCH;
    }

    public double getPSBCH_pow() {
        return PSBCH_pow;
    }

    public boolean isSwitchDMRS_PSBCH() {
        return switchDMRS_PSBCH;
    }

    public boolean isSwitchSPSS() {
        return switchSPSS;
    }

    public double getSPSS_pow() {
        return SPSS_pow;
    }

    public boolean isSwitchSSSS() {
        return switchSSSS;
    }

    public double getSSSS_pow() {
        return SSSS_pow;
    }


    public double getDMRS_PSBCH_pow() {
        return DMRS_PSBCH_pow;
    }

    public void setDMRS_PSBCH_pow(double dmrs_PSBCH_pow) {
        this.DMRS_PSBCH_pow = dmrs_PSBCH_pow;
    }

    /**
     * Computed from nCellID with integer division on every call: nCellID 100 gives 100 / 16 = 6,
     * then 6 % 30 = 6, so a non-negative nCellID yields 0 to 29.
     */
    public int getSequence_Shift() {
        return ((nCellID / 16) % 30);
    }

    /**
     * Also derived from nCellID on each call: nCellID 100 gives 100 / 2 = 50, then 50 % 8 = 2, a
     * result of 0 to 7 for a non-negative nCellID.
     */
    public int getCyclic_Shift() {
        return ((nCellID / 2) % 8);
    }

    public int getIndicatorOffset() {
        return indicatorOffset;
    }

    public boolean isOverLappingCheck() {
        return OverLappingCheck;
    }


    public void setIndicatorOffset(int indicatorOffset) {
        this.indicatorOffset = indicatorOffset;
    }

    public void setOverLappingCheck(boolean overLappingCheck) {
        OverLappingCheck = overLappingCheck;
    }


    public int getSubframeBitmapLength() {
        return subframeBitmapLength;
    }

    public void setSubframeBitmapLength(int subframeBitmapLength) {
        this.subframeBitmapLength = subframeBitmapLength;
    }


    public int getAdjacency_PSCCH_PSSCH() {
        return adjacency_PSCCH_PSSCH;
    }

    public int getSubchannelSize() {
        return subchannelSize;
    }

    public int getSubchannelNumber() {
        return subchannelNumber;
    }

    public int getSubchannelStartRB() {
        return subchannelStartRB;
    }

    public void setAdjacency_PSCCH_PSSCH(int adjacency_PSCCH_PSSCH) {
        this.adjacency_PSCCH_PSSCH = adjacency_PSCCH_PSSCH;
    }

    public void setSubchannelSize(int subchannelSize) {
        this.subchannelSize = subchannelSize;
    }

    public void setSubchannelNumber(int subchannelNumber) {
        this.subchannelNumber = subchannelNumber;
    }

    public void setSubchannelStartRB(int subchannelStartRB) {
        this.subchannelStartRB = subchannelStartRB;
    }

    /**
     * adjacency_PSCCH_PSSCH 0 gives "Close" and 1 gives "Open".
     */
    public String getAdjacency_PSCCH_PSSCHArray() {
        return adjacency_PSCCH_PSSCHArray[adjacency_PSCCH_PSSCH];
    }

    public String getPSBCH_Modulation() {
        return PSBCH_Modulation;
    }

    public void setPSBCH_Modulation(String PSBCH_Modulation) {
        this.PSBCH_Modulation = PSBCH_Modulation;
    }

    public boolean isnSwitchPSSCH() {
        return nSwitchPSSCH;
    }

    public double getPSSCH_pow() {
        return PSSCH_pow;
    }

    public double getPSSCH_DMRS_pow() {
        return PSSCH_DMRS_pow;
    }

    public int getUECategory_SL_C_Tx() {
        return UECategory_SL_C_Tx;
    }

    public int getMCS_index() {
        return MCS_index;
    }

    public int getModuType_PSSCH() {
        return moduType_PSSCH;
    }

    public int getTBSIndex() {
        return TBSIndex;
    }

    public int getTransportBlockSize() {
        return TransportBlockSize;
    }

    public int getTransmissionFormat() {
        return TransmissionFormat;
    }

    public boolean isRBSizeRestriction() {
        return RBSizeRestriction;
    }

    public int getSLSCH_DataType() {
        return SLSCH_DataType;
    }

    public int getGroup_hopping_PSSCH() {
        return Group_hopping_PSSCH;
    }

    public int getSequ_hopping_PSSCH() {
        return Sequ_hopping_PSSCH;
    }

    public boolean isnSwitchPSCCH() {
        return nSwitchPSCCH;
    }

    public double getPSCCH_pow() {
        return PSCCH_pow;
    }

    public double getPSCCH_DMRS_pow() {
        return PSCCH_DMRS_pow;
    }

    public int getSCI_Foramt() {
        return SCI_Foramt;
    }

    public int getPSCCH_DMRS_Cyc_shift() {
        return PSCCH_DMRS_Cyc_shift;
    }

    public int getSCIContentInputMode() {
        return SCIContentInputMode;
    }

    public int getGroup_hopping_PSCCH() {
        return Group_hopping_PSCCH;
    }

    public int getSequ_hopping_PSCCH() {
        return Sequ_hopping_PSCCH;
    }

    public int getSequ_Shift_PSCCH() {
        return Sequ_Shift_PSCCH;
    }

    public int getTransStartSubframe() {
        return TransStartSubframe;
    }

    public int getN_SA_ID() {
        return n_SA_ID;
    }

    public void setnSwitchPSSCH(boolean nSwitchPSSCH) {
        this.nSwitchPSSCH = nSwitchPSSCH;
    }

    public void setPSSCH_pow(double PSSCH_pow) {
        this.PSSCH_pow = PSSCH_pow;
    }

    public void setPSSCH_DMRS_pow(double PSSCH_DMRS_pow) {
        this.PSSCH_DMRS_pow = PSSCH_DMRS_pow;
    }

    public void setUECategory_SL_C_Tx(int UECategory_SL_C_Tx) {
        this.UECategory_SL_C_Tx = UECategory_SL_C_Tx;
    }

    /**
     * Storing a new MCS index does not recompute moduType_PSSCH, TBSIndex or TransportBlockSize;
     * their setters must be called again afterwards.
     */
    public void setMCS_index(int MCS_index) {
        this.MCS_index = MCS_index;
    }

    /**
     * Derives the modulation index from MCS_index for the current TransmissionFormat and keeps the
     * argument only when no range matches.
     */
    public void setModuType_PSSCH(int moduType_PSSCH) {
        // Format 0: MCS 0 to 10 maps to index 0 ("QPSK") and 11 to 28 to index 1 ("16QAM"); no
        // range here yields index 2.
        if (TransmissionFormat == 0) {
            if (MCS_index >= 0 && MCS_index <= 10) {
                moduType_PSSCH = 0;
            }
            if (MCS_index >= 11 && MCS_index <= 28) {
                moduType_PSSCH = 1;
            }
        } else if (TransmissionFormat == 1) {
            // Format 1 adds index 2 ("64QAM") for MCS 21 to 31, so MCS 15 gives 1 and MCS 25 gives
            // 2.
            if (MCS_index >= 0 && MCS_index <= 10) {
                moduType_PSSCH = 0;
            }
            if (MCS_index >= 11 && MCS_index <= 20) {
                moduType_PSSCH = 1;
            }
            if (MCS_index >= 21 && MCS_index <= 31) {
                moduType_PSSCH = 2;
            }
        }
        // The caller's value is kept only when TransmissionFormat is neither 0 nor 1, or MCS_index
        // falls outside 0 to 28 (format 0) or 0 to 31 (format 1).
        this.moduType_PSSCH = moduType_PSSCH;
    }

    /**
     * Derives TBSIndex from MCS_index by range-wise offsets, keeping the argument only when no
     * range matches.
     */
    public void setTBSIndex(int tBSIndex) {
        if (TransmissionFormat == 0) {
            // Format 0: MCS 0 to 10 is kept, 11 to 20 drops by one and 21 to 28 by two, so MCS 15
            // gives 14 and MCS 25 gives 23; MCS 10 and 11 both give 10, and MCS 20 and 21 both
            // give 19.
            if (MCS_index >= 0 && MCS_index <= 10) {
                tBSIndex = MCS_index;
            }
            if (MCS_index >= 11 && MCS_index <= 20) {
                tBSIndex = MCS_index - 1;
            }
            if (MCS_index >= 21 && MCS_index <= 28) {
                tBSIndex = MCS_index - 2;
            }
        } else if (TransmissionFormat == 1) {
            // Format 1 repeats the same three steps up to MCS 28.
            if (MCS_index >= 0 && MCS_index <= 10) {
                tBSIndex = MCS_index;
            }
            if (MCS_index >= 11 && MCS_index <= 20) {
                tBSIndex = MCS_index - 1;
            }
            if (MCS_index >= 21 && MCS_index <= 28) {
                tBSIndex = MCS_index - 2;
            }
            // Above 28 the index jumps forward: MCS 29 gives 30 and MCS 30 gives 31.
            if (MCS_index >= 29 && MCS_index <= 30) {
                tBSIndex = MCS_index + 1;
            }
            // MCS 31 gives 33.
            if (MCS_index == 31) {
                tBSIndex = MCS_index + 2;
            }
        }
        // As in setModuType_PSSCH, the argument survives only for a TransmissionFormat other than
        // 0 or 1 or an out-of-range MCS_index, so set TransmissionFormat and MCS_index first.
        this.TBSIndex = tBSIndex;
    }


    /**
     * Looks up the transport block size in a per-format table keyed by MCS_index.
     */
    public void setTransportBlockSize(int transportBlockSize) {
        if (TransmissionFormat == 0) {
            // Format 0: the default label shares MCS 0's entry, so an MCS_index outside 0 to 28
            // stores 56 and the passed transportBlockSize is never kept for this format.
            switch (MCS_index) {
                case 0:
                default:
                    transportBlockSize = 56;
                    break;
                case 1:
                    transportBlockSize = 88;
                    break;
                case 2:
                    transportBlockSize = 144;
                    break;
                case 3:
                    transportBlockSize = 176;
                    break;
                case 4:
                    transportBlockSize = 208;
                    break;
                case 5:
                    transportBlockSize = 224;
                    break;
                case 6:
                    transportBlockSize = 256;
                    break;
                case 7:
                    transportBlockSize = 328;
                    break;
                case 8:
                    transportBlockSize = 392;
                    break;
                case 9:
                    transportBlockSize = 456;
                    break;
                // MCS 10 and 11 share one size, as do 20 and 21, matching the pairs that
                // setTBSIndex maps to the same TBS index.
                case 10:
                case 11:
                    transportBlockSize = 504;
                    break;
                case 12:
                    transportBlockSize = 584;
                    break;
                case 13:
                    transportBlockSize = 680;
                    break;
                case 14:
                    transportBlockSize = 744;
                    break;
                case 15:
                    transportBlockSize = 840;
                    break;
                case 16:
                    transportBlockSize = 904;
                    break;
                case 17:
                    transportBlockSize = 968;
                    break;
                case 18:
                    transportBlockSize = 1064;
                    break;
                case 19:
                    transportBlockSize = 1160;
                    break;
                case 20:
                case 21:
                    transportBlockSize = 1288;
                    break;
                case 22:
                    transportBlockSize = 1384;
                    break;
                case 23:
                    transportBlockSize = 1480;
                    break;
                case 24:
                    transportBlockSize = 1608;
                    break;
                case 25:
                    transportBlockSize = 1736;
                    break;
                case 26:
                    transportBlockSize = 1800;
                    break;
                case 27:
                    transportBlockSize = 1864;
                    break;
                // MCS 28, the top of the format 0 range, stores 2216.
                case 28:
                    transportBlockSize = 2216;
                    break;
            }

        } else if (TransmissionFormat == 1) {
            // Format 1 has its own table for MCS 0 to 31; here the default shares MCS 1's 56, so
            // MCS 0 (32) differs from an out-of-range index. MCS 12, for example, stores 376.
            switch (MCS_index) {
                case 0:
                    transportBlockSize = 32;
                    break;
                case 1:
                default:
                    transportBlockSize = 56;
                    break;
                case 2:
                    transportBlockSize = 72;
                    break;
                case 3:
                    transportBlockSize = 104;
                    break;
                case 4:
                    transportBlockSize = 120;
                    break;
                case 5:
                    transportBlockSize = 144;
                    break;
                case 6:
                    transportBlockSize = 176;
                    break;
                case 7:
                    transportBlockSize = 224;
                    break;
                case 8:
                    transportBlockSize = 256;
                    break;
                case 9:
                    transportBlockSize = 296;
                    break;
                // The same shared pairs as format 0: 10 with 11 and 20 with 21.
                case 10:
                case 11:
                    transportBlockSize = 328;
                    break;
                case 12:
                    transportBlockSize = 376;
                    break;
                case 13:
                    transportBlockSize = 440;
                    break;
                case 14:
                    transportBlockSize = 488;
                    break;
                case 15:
                    transportBlockSize = 552;
                    break;
                case 16:
                    transportBlockSize = 600;
                    break;
                case 17:
                    transportBlockSize = 632;
                    break;
                case 18:
                    transportBlockSize = 696;
                    break;
                case 19:
                    transportBlockSize = 776;
                    break;
                case 20:
                case 21:
                    transportBlockSize = 840;
                    break;
                case 22:
                    transportBlockSize = 904;
                    break;
                case 23:
                    transportBlockSize = 1000;
                    break;
                case 24:
                    transportBlockSize = 1064;
                    break;
                case 25:
                    transportBlockSize = 1128;
                    break;
                case 26:
                    transportBlockSize = 1192;
                    break;
                case 27:
                    transportBlockSize = 1256;
                    break;
                case 28:
                    transportBlockSize = 1480;
                    break;
                case 29:
                    transportBlockSize = 1544;
                    break;
                case 30:
                    transportBlockSize = 1608;
                    break;
                case 31:
                    transportBlockSize = 1992;
                    break;
            }
        }
        // The passed value is stored only when TransmissionFormat is neither 0 nor 1; otherwise a
        // switch case always assigns first.
        this.TransportBlockSize = transportBlockSize;
    }

    /**
     * Does not recompute the derived fields; call setModuType_PSSCH, setTBSIndex and
     * setTransportBlockSize again after changing the format.
     */
    public void setTransmissionFormat(int transmissionFormat) {
        TransmissionFormat = transmissionFormat;
    }

    public void setRBSizeRestriction(boolean RBSizeRestriction) {
        this.RBSizeRestriction = RBSizeRestriction;
    }

    public void setSLSCH_DataType(int SLSCH_DataType) {
        this.SLSCH_DataType = SLSCH_DataType;
    }

    public void setGroup_hopping_PSSCH(int group_hopping_PSSCH) {
        Group_hopping_PSSCH = group_hopping_PSSCH;
    }

    public void setSequ_hopping_PSSCH(int sequ_hopping_PSSCH) {
        Sequ_hopping_PSSCH = sequ_hopping_PSSCH;
    }

    public void setnSwitchPSCCH(boolean nSwitchPSCCH) {
        this.nSwitchPSCCH = nSwitchPSCCH;
    }

    public void setPSCCH_pow(double PSCCH_pow) {
        this.PSCCH_pow = PSCCH_pow;
    }

    public void setPSCCH_DMRS_pow(double PSCCH_DMRS_pow) {
        this.PSCCH_DMRS_pow = PSCCH_DMRS_pow;
    }

    public void setSCI_Foramt(int SCI_Foramt) {
        this.SCI_Foramt = SCI_Foramt;
    }

    public void setPSCCH_DMRS_Cyc_shift(int PSCCH_DMRS_Cyc_shift) {
        this.PSCCH_DMRS_Cyc_shift = PSCCH_DMRS_Cyc_shift;
    }

    public void setSCIContentInputMode(int SCIContentInputMode) {
        this.SCIContentInputMode = SCIContentInputMode;
    }

    public void setGroup_hopping_PSCCH(int group_hopping_PSCCH) {
        Group_hopping_PSCCH = group_hopping_PSCCH;
    }

    public void setSequ_hopping_PSCCH(int sequ_hopping_PSCCH) {
        Sequ_hopping_PSCCH = sequ_hopping_PSCCH;
    }

    public void setSequ_Shift_PSCCH(int sequ_Shift_PSCCH) {
        Sequ_Shift_PSCCH = sequ_Shift_PSCCH;
    }

    public void setTransStartSubframe(int transStartSubframe) {
        TransStartSubframe = transStartSubframe;
    }

    public void setN_SA_ID(int n_SA_ID) {
        this.n_SA_ID = n_SA_ID;
    }


    public void setSequence_Shift(int sequence_Shift) {
        this.sequence_Shift = sequence_Shift;
    }

    public void setCyclic_Shift(int cyclic_Shift) {
        this.cyclic_Shift = cyclic_Shift;
    }

    /**
     * Object.clone copies every field, so primitives and Strings are independent, but all label
     * arrays, including MCS_indexArray, are shared by reference. Editing an element through one
     * object shows in the other; replacing an array reference, as getMCS_indexArray and
     * getSubframeBitmapLengthArray do, affects only that object.
     */
    @Override
    public Object clone() {

        SideLinkControl sSC = null;

        try {
            // Because the class implements Cloneable and extends Object directly, this call does
            // not throw here.
            sSC = (SideLinkControl) super.clone();
        } catch (CloneNotSupportedException e) {
            // Were the exception ever raised, its stack trace would be printed and null returned
            // to the caller.
            e.printStackTrace();
        }
        return sSC;
    }
}
