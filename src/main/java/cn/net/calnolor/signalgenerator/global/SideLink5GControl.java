/*
 * Carries the sidelink 5G NR signal parameters as int fields with plain getters and setters, plus
 * a shallow clone. No setter validates or derives anything. So cp_len and cp0_len are stored as
 * given, not computed from FFT_Size, and callers must keep them consistent with the formulas in
 * their field comments.
 */
package cn.net.calnolor.signalgenerator.global;

/**
 * <p> Title: SideLink5GControl </p>
 * <p> Description: 侧行链路5G控制 </p>
 */
public class SideLink5GControl implements Cloneable {
    /*
     * 帧长
     */
    private int frameLen;
    /*
     * FFT长度
     */
    private int FFT_Size;
    /*
     * 小区ID
     */
    private int nCellID;
    /*
     * 循环前缀标志位
     */
    private int cpFlag;
    /*
     * 参数集
     */
    private int u_NR;
    /*
     * 数据信道设置：0~6
     */
    private int nSL_5GNRType;
    /*
     * 占用物理资源子块个数(1~273)
     */
    private int rb;
    /*
     * 端口数
     */
    private int antenna_port;
    /*
     * 普通循环前缀参数：144*FFTSize/2048
     */
    private int cp_len;
    /*
     * 扩展循环前缀参数：512*FFTSize/2048
     */
    private int cp0_len;

    public int getFrameLen() {
        return frameLen;
    }

    public int getFFT_Size() {
        return FFT_Size;
    }

    public int getnCellID() {
        return nCellID;
    }

    public int getCpFlag() {
        return cpFlag;
    }

    public int getU_NR() {
        return u_NR;
    }

    public int getnSL_5GNRType() {
        return nSL_5GNRType;
    }

    public int getRb() {
        return rb;
    }

    public int getAntenna_port() {
        return antenna_port;
    }

    public int getCp_len() {
        return cp_len;
    }

    public int getCp0_len() {
        return cp0_len;
    }

    public void setFrameLen(int frameLen) {
        this.frameLen = frameLen;
    }

    /**
     * Changing the FFT size here leaves cp_len and cp0_len untouched; set them again if they must
     * follow it.
     */
    public void setFFT_Size(int FFT_Size) {
        this.FFT_Size = FFT_Size;
    }

    public void setnCellID(int nCellID) {
        this.nCellID = nCellID;
    }

    public void setCpFlag(int cpFlag) {
        this.cpFlag = cpFlag;
    }

    public void setU_NR(int u_NR) {
        this.u_NR = u_NR;
    }

    public void setnSL_5GNRType(int nSL_5GNRType) {
        this.nSL_5GNRType = nSL_5GNRType;
    }

    /**
     * Accepts any int; the 1~273 range in the field comment is not enforced.
     */
    public void setRb(int rb) {
        this.rb = rb;
    }

    public void setAntenna_port(int antenna_port) {
        this.antenna_port = antenna_port;
    }

    /**
     * Following the field formula, FFT_Size 2048 gives 144*2048/2048 = 144, and 4096 gives 288.
     */
    public void setCp_len(int cp_len) {
        this.cp_len = cp_len;
    }

    /**
     * By its formula, FFT_Size 2048 gives 512, and 4096 gives 1024.
     */
    public void setCp0_len(int cp0_len) {
        this.cp0_len = cp0_len;
    }

    /**
     * super.clone copies every field, and since all are ints, the copy shares no state with the
     * original.
     */
    @Override
    public Object clone() {
        SideLink5GControl o = null;
        try {
            o = (SideLink5GControl) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this is not expected to run; if it did, clone
            // would return null.
            e.printStackTrace();
        }
        return o;
    }
}
