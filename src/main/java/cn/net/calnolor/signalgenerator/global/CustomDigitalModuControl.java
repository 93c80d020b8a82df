/*
 * Holds the settings for a custom digital modulation: data source and PRBS type, symbol rate and
 * its unit, filter, impulse length, oversampling, roll-off, modulation type, FSK deviation, ASK
 * depth and BT. Symbol rate and sequence length are coupled: setSymbolRate, setSymbolRateUnitIndex
 * and setSequenceLength each run couplingCalc. couplingCalc picks the allowed sequence length
 * range from the rate in Msym/s and clamps sequenceLength into it. Unit indexes convert values
 * through getSymbolRateSym and getFskDeviationHz, and the min and max helpers give limits for each
 * unit. The other setters store values without checks.
 */
package cn.net.calnolor.signalgenerator.global;

public class CustomDigitalModuControl implements Cloneable {
    //数据源
    public  final String[] data_source = new String[]{"All 0", "All 1", "PRBS Type"};
    //PRBS类型
    public  final String[] prbs_type = new String[]{"PRBS 9", "PRBS 11", "PRBS 15", "PRBS 16", "PRBS 20", "PRBS 21", "PRBS 23"};
    //值单位
    public  final String[] symbol_rate_units = new String[]{"sym/s", "ksym/s", "Msym/s"};
    //滤波器
    public  final String[] filters = new String[]{"Root Cosine", "Cosine", "Gauss(FSK)", "Gauss Linearized"};
    //调频偏离单位
    public  final String[] fsk_deviation_units = new String[]{"Hz", "kHz", "MHz"};




    private int dataSourceIndex;//数据源索引
    private int prbsTypeIndex;//PRBS类型索引

    private double symbolRate;//码元速率 Symbol Rate
    private int symbolRateUnitIndex;//码元速率单位索引

    private int filterIndex;//滤波器索引
    private boolean impulseLengthAuto;//脉冲长度自动使能标志 Auto Flag
    private int impulseLength;//脉冲长度 Impulse Length
    private boolean oversamplingAuto;//过采样自动使能标志 Auto Flag
    private int oversampling;//过采样 Oversampling
    private double rollOffFactor;// Roll Off Factor
    private int moduTypeIndex;//调制类型索引 Modulation

    private double fskDeviation;//FSK频偏多少 FSK Deviation
    private int fskDeviationUnitIndex;//FSK频偏单位索引 FSK Deviation Unit

    private double askDepth;//调制深度 ASK Modulation Depth

    private double bt;//高斯和高斯线性滤波器带宽和有效符号周期乘积
    /**
     * getSymbolRateMax reads this flag to choose between a 100 Msym/s ceiling and a 20 Msym/s
     * ceiling.
     */
    private boolean flag100M;//码元速率上限为100Msym/s的标志

    private int sequenceLength;
    /**
     * These are only starting values; each couplingCalc run overwrites them from the current
     * symbol rate.
     */
    private int sequenceLengthMax = 10000;//当前码元最大自定义序列长度
    private int sequenceLengthMin = 1;

    public String getDataSource() {
        return data_source[dataSourceIndex];
    }

    public String getPrbsType() {
        return prbs_type[prbsTypeIndex];
    }

    public String getSymbolRateUnit() {
        return symbol_rate_units[symbolRateUnitIndex];
    }

    public String getFilter() {
        return filters[filterIndex];
    }

    public String getFskDeviationUnit() {
        return fsk_deviation_units[fskDeviationUnitIndex];
    }


    public int getSequenceLength() {
        return sequenceLength;
    }

    public void setSequenceLength(int sequenceLength) {
        // The new length is clamped at once, so a value above the current maximum is not kept. For
        // example, 20000 at a rate of 1 Msym/s becomes 10000.
        this.sequenceLength = sequenceLength;
        couplingCalc();
    }

    public int getDataSourceIndex() {
        return dataSourceIndex;
    }

    public int getSequenceLengthMax() {
        return sequenceLengthMax;
    }

    public void setSequenceLengthMax(int sequenceLengthMax) {
        this.sequenceLengthMax = sequenceLengthMax;
    }

    public int getSequenceLengthMin() {
        return sequenceLengthMin;
    }

    public void setSequenceLengthMin(int sequenceLengthMin) {
        this.sequenceLengthMin = sequenceLengthMin;
    }

    /**
     * Turns the data source into one mode number: 0 for All 0, 1 for All 1, and otherwise the PRBS
     * order taken from prbsTypeIndex, so index 2 gives 15. An unknown PRBS index also gives 0, the
     * same value as All 0. Any data source index other than 0 or 1 takes the PRBS branch.
     */
    public int getPRBSMode() {
        int prbs=0;
        //当前数据源 0 全0 1 全 1 2 PRBS
        if(getDataSourceIndex()==0){
            prbs=0;
        }else if(getDataSourceIndex()==1){
            prbs=1;
        }else{
            switch (getPrbsTypeIndex()){
                case 0:
                    prbs= 9;
                    break;
                case 1:
                    prbs= 11;
                    break;
                case 2:
                    prbs= 15;
                    break;
                case 3:
                    prbs= 16;
                    break;
                case 4:
                    prbs= 20;
                    break;
                case 5:
                    prbs= 21;
                    break;
                case 6:
                    prbs= 23;
                    break;
                default:
                    prbs= 0;
                    break;
            }
        }
        return prbs;
    }

    public void setDataSourceIndex(int dataSourceIndex) {
        this.dataSourceIndex = dataSourceIndex;
    }

    public int getPrbsTypeIndex() {
        return prbsTypeIndex;
    }

    public void setPrbsTypeIndex(int prbsTypeIndex) {
        this.prbsTypeIndex = prbsTypeIndex;
    }

    public double getSymbolRate() {
        return symbolRate;
    }

    //最大自定义序列存在耦合
    public void setSymbolRate(double symbolRate) {
        this.symbolRate = symbolRate;
        couplingCalc();

    }


    /**
     * Chooses the sequence length range from the symbol rate in Msym/s, then clamps sequenceLength
     * into it. Example: 10 in ksym/s is 10000 sym/s, or 0.01 Msym/s, so the maximum becomes 1000
     * and a length of 5000 is cut to 1000. A rate that is zero, negative or above 160 matches no
     * branch: the minimum is reset to 1 and the maximum keeps its previous value.
     */
    private void couplingCalc(){
        double symbolRate=getSymbolRateMsym();
        sequenceLengthMin=1;
        if (0d < symbolRate && symbolRate <= 0.022d) {
            sequenceLengthMin=1;
            sequenceLengthMax=1000;
        }
        else if (0.022d < symbolRate && symbolRate <= 5.0d) {
            sequenceLengthMin=1;
            sequenceLengthMax=10000;
        }
        else if (5d < symbolRate && symbolRate <= 10.0d) {
            sequenceLengthMin=1;
            sequenceLengthMax=50000;
        }
        else if (10.0d < symbolRate && symbolRate <= 26.9d) {
            sequenceLengthMin=1;
            sequenceLengthMax=110000;

        }
        else if (26.9d < symbolRate && symbolRate <= 160d) {
            sequenceLengthMax=220000;
            // Above 130 Msym/s the minimum rises to 10000, so the clamp below raises any shorter
            // sequence to 10000.
            if(symbolRate>130){
                sequenceLengthMin=10000;
            }else{
                sequenceLengthMin=1;
            }
        }

        //如果当前序列小于最小值，重置到最小值，如果大于最大值，重置到最大值
        if(sequenceLength < sequenceLengthMin){
            sequenceLength=sequenceLengthMin;
        }else if(sequenceLength > sequenceLengthMax){
            sequenceLength=sequenceLengthMax;
        }
    }

    /**
     * Example: 20 in ksym/s gives 20000 sym/s and 0.02 Msym/s.
     */
    public double getSymbolRateMsym(){
        return getSymbolRateSym()/1e6;
    }

    public double getSymbolRateSym(){
        double value=1d;
        // Index 0 is sym/s, 1 is ksym/s and 2 is Msym/s. Any other index keeps a multiplier of 1.
        switch (symbolRateUnitIndex){
            case 0:
                value=1d;
                break;
            case 1:
                value=1e3;
                break;
            case 2:
                value=1e6;
                break;
        }

        return   symbolRate*value;
    }


    //最小值，依次对应各码元速率单位
    public double[] getSymbolRateMin() {
        // All three entries are the same 8 ksym/s, each expressed in the unit at that position.
        return new double[]{8000, 8, 0.008};
    }

    //最大值，依次对应各码元速率单位
    public double[] getSymbolRateMax() {
        // Each array gives one limit in sym/s, ksym/s and Msym/s: 100 Msym/s when flag100M is set,
        // otherwise 20 Msym/s.
        if(flag100M){
            return new double[]{1e8, 100000, 100d};
        }else{
            return new double[]{2e7, 20000, 20d};
        }
    }

    public int getSymbolRateUnitIndex() {
        return symbolRateUnitIndex;
    }

    public void setSymbolRateUnitIndex(int symbolRateUnitIndex) {
        this.symbolRateUnitIndex = symbolRateUnitIndex;
        // Changing only the unit changes the rate in Msym/s, so the sequence range is recomputed
        // here as well.
        couplingCalc();
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public void setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
    }

    public boolean isImpulseLengthAuto() {
        return impulseLengthAuto;
    }

    public void setImpulseLengthAuto(boolean impulseLengthAuto) {
        this.impulseLengthAuto = impulseLengthAuto;
    }

    public int getImpulseLength() {
        return impulseLength;
    }

    public void setImpulseLength(int impulseLength) {
        this.impulseLength = impulseLength;
    }

    public boolean isOversamplingAuto() {
        return oversamplingAuto;
    }

    public void setOversamplingAuto(boolean oversamplingAuto) {
        this.oversamplingAuto = oversamplingAuto;
    }

    public int getOversampling() {
        return oversampling;
    }

    public void setOversampling(int oversampling) {
        this.oversampling = oversampling;
    }

    public double getRollOffFactor() {
        return rollOffFactor;
    }

    public void setRollOffFactor(double rollOffFactor) {
        this.rollOffFactor = rollOffFactor;
    }

    public int getModuTypeIndex() {
        return moduTypeIndex;
    }

    public void setModuTypeIndex(int moduTypeIndex) {
        this.moduTypeIndex = moduTypeIndex;
    }

    public double getFskDeviation() {
        return fskDeviation;
    }

    /**
     * Uses the same multipliers as getSymbolRateSym, with index 0 as Hz, 1 as kHz and 2 as MHz.
     * For example, 2.5 with index 1 gives 2500 Hz.
     */
    public double getFskDeviationHz(){
        double value=1d;
        switch (getFskDeviationUnitIndex()){
            case 0:
                value=1d;
                break;
            case 1:
                value=1e3;
                break;
            case 2:
                value=1e6;
                break;
        }

        return   getFskDeviation()*value;
    }


    public void setFskDeviation(double fskDeviation) {
        this.fskDeviation = fskDeviation;
    }

    public int getFskDeviationUnitIndex() {
        return fskDeviationUnitIndex;
    }

    public void setFskDeviationUnitIndex(int fskDeviationUnitIndex) {
        this.fskDeviationUnitIndex = fskDeviationUnitIndex;
    }

    public double getAskDepth() {
        return askDepth;
    }

    public void setAskDepth(double askDepth) {
        this.askDepth = askDepth;
    }

    public double getBt() {
        return bt;
    }

    public void setBt(double bt) {
        this.bt = bt;
    }

    public boolean isFlag100M() {
        return flag100M;
    }

    public void setFlag100M(boolean flag100M) {
        this.flag100M = flag100M;
    }

    @Override
    public Object clone() {
        // All fields are primitives, so the copy from super.clone is independent of the original
        // apart from the shared label arrays. couplingCalc is not rerun on the copy.
        CustomDigitalModuControl o = null;
        try {
            o =(CustomDigitalModuControl) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }



    //当单位变化时生成相应的限值
    public double[] getFSKDevMax(double max,int newUnitsIndex){

        // max is taken to be in the unit at newUnitsIndex and is first brought to kHz; the result
        // then expresses it in Hz, kHz and MHz. Example: 5 with index 2 (MHz) becomes 5000 kHz and
        // returns 5e6, 5000 and 5.
        if(newUnitsIndex==0){
            max=max/1e3;
        }else if(newUnitsIndex==2){
            max=max*1e3;
        }

        return new double[] {max*1e3,max,max/1e3};
    }

    //当单位变化时生成相应的限值
    public double[] getFSKDevMin(double min,int newUnitsIndex){
        // Brings min to kHz in the same way as getFSKDevMax, then scales it by 100, by 1/10 and by
        // 1/1e4 for the three unit positions.
        if(newUnitsIndex==0){
            min=min/1e3;
        }else if(newUnitsIndex==2){
            min=min*1e3;
        }

        return new double[]{min*100, min/10, min/1e4};
    }
}
