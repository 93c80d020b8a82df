/*
 * Holds GSM/EDGE generator settings: a direction index plus separate downlink and uplink parameter
 * objects, which are reached through plain getters and setters. Each nested class stores its
 * choices as integer indices, and the string getters turn an index into a label by looking it up
 * in the class's tsc or pn arrays. The downlink class also converts the base station code between
 * an integer and a two-digit octal string. Each clone here is a field-by-field copy made by
 * Object.clone.
 */
package cn.net.calnolor.signalgenerator.global;

public class GsmEdgeControl implements Cloneable{
    private int upDownIndex;// 0:发射(512-277)，1：接收(37-204)
    /**
     * Null until setDownLinkControl is called; the getter returns the stored reference, so callers
     * that change it change this object's settings in place.
     */
    private DownLinkControl downLinkControl;// 正向链路控制参数
    private UpLinkControl upLinkControl;// 反向链路控制参数

    /**
     * 下行单元索引，0:发射(512-277)，1：接收(37-204)
     * @return
     */
    public int getUpDownIndex() {
        return upDownIndex;
    }

    public void setUpDownIndex(int upDownIndex) {
        this.upDownIndex = upDownIndex;
    }

    public DownLinkControl getDownLinkControl() {
        return downLinkControl;
    }

    public void setDownLinkControl(DownLinkControl downLinkControl) {
        this.downLinkControl = downLinkControl;
    }

    public UpLinkControl getUpLinkControl() {
        return upLinkControl;
    }

    public void setUpLinkControl(UpLinkControl upLinkControl) {
        this.upLinkControl = upLinkControl;
    }

    @Override
    public Object clone() {
        // Object.clone copies field values, so the copy points to the same DownLinkControl and
        // UpLinkControl instances as the original; clone those separately if the copy must be
        // edited on its own. Because the class implements Cloneable, the catch branch is not
        // reached and null is not returned.
        GsmEdgeControl gsmEdgeControl= null;
        try{
            gsmEdgeControl= (GsmEdgeControl)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return gsmEdgeControl;
    }

    /**
     * Uplink choices are kept as indices. Each string getter looks its index up in tsc or pn, so
     * an index outside 0-7 for tsc, or outside 0-6 for pn, makes that getter throw
     * ArrayIndexOutOfBoundsException.
     */
    public static class UpLinkControl implements Cloneable{
        private int tscUlIndex;// 上行时隙混码（0~7）
        //Corresponding to Training sequence description in TS 3GPP 45.002.
        public String[] tsc= {"TSC 0","TSC 1","TSC 2","TSC 3","TSC 4","TSC 5","TSC 6","TSC 7"};

        private int tchfsPnIndex;// 上行业务、全速率信道（ 0：伪随机序列周期为PN9，1：PN11，2：PN15，3：PN16，4：PN20，5：PN21，6：PN23）
        private int facchPnIndex;// 上行快速随路控制信道/专用随路信道（ 0：伪随机序列周期为PN9，1：PN11，2：PN15，3：PN16，4：PN20，5：PN21，6：PN23）
        /**
         * The three PN index fields all use this one array, so they share the same 0-6 order.
         */
        public String[] pn= {"PN 9","PN 11","PN 15","PN 16","PN 20","PN 21","PN 23"};

        private int sacchPnIndex;// 上行慢速随路控制信道（ 0：伪随机序列周期为PN9，1：PN11，2：PN15，3：PN16，4：PN20，5：PN21，6：PN23）

        public String getTscUl() {
            return tsc[tscUlIndex];
        }
        public String getTchfsPn() {
            return pn[tchfsPnIndex];
        }
        public String getFacchPn() {
            return pn[facchPnIndex];
        }
        public String getSacchPn() {
            return pn[sacchPnIndex];
        }
        public int getTscUlIndex() {
            return tscUlIndex;
        }

        public void setTscUlIndex(int tscUlIndex) {
            this.tscUlIndex = tscUlIndex;
        }

        public int getTchfsPnIndex() {
            return tchfsPnIndex;
        }

        public void setTchfsPnIndex(int tchfsPnIndex) {
            this.tchfsPnIndex = tchfsPnIndex;
        }

        public int getFacchPnIndex() {
            return facchPnIndex;
        }

        public void setFacchPnIndex(int facchPnIndex) {
            this.facchPnIndex = facchPnIndex;
        }

        public int getSacchPnIndex() {
            return sacchPnIndex;
        }

        public void setSacchPnIndex(int sacchPnIndex) {
            this.sacchPnIndex = sacchPnIndex;
        }

        @Override
        public Object clone() {
            UpLinkControl upLinkControl = null;
            try{
                upLinkControl= (UpLinkControl)super.clone();
            }catch(CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return upLinkControl;
        }
    }

    /**
     * Same index-to-label scheme as the uplink class, using tsc for the training sequence and pn
     * for the broadcast, sync and common channels; bsic is held as a plain integer.
     */
    public static class DownLinkControl implements Cloneable{
        private int tscDlIndex;// 下行时隙混码（0~7）
        //Corresponding to Training sequence description in TS 3GPP 45.002.
        public String[] tsc={"TSC 0","TSC 1","TSC 2","TSC 3","TSC 4","TSC 5","TSC 6","TSC 7"};

        private int bcchPnIndex;// 广播/寻呼信道的伪随机序列周期（ 0：伪随机序周期为PN9，1：PN11，2：PN15，3：PN16，4：PN20，5：PN21，6：PN23）
        public String[] pn={"PN 9","PN 11","PN 15","PN 16","PN 20","PN 21","PN 23"};

        private int schPnIndex;// 同步信道的伪随机序列周期（ 0：伪随机序列周期为PN9，1：PN11，2：PN15，3：PN16，4：PN20，5：PN21，6：PN23）
        private int ccchPnIndex;// 公共控制信道/独立专用控制信道的伪随机序列周期（ 0：伪随机序列周期为PN9，1：PN11，2：PN15，3：PN16，4：PN20，5：PN21，6：PN23）
        private int bsic;// 设置0～63 层次为2 时，输入为8*X+Y，其中8 为小区标识，X,Y 都为0～9

        public String getTscDl() {
            return tsc[tscDlIndex];
        }
        public String getBcchPn() {
            return pn[bcchPnIndex];
        }
        public String getSchPn() {
            return pn[schPnIndex];
        }
        public String getCcchPn() {
            return pn[ccchPnIndex];
        }

        public int getTscDlIndex() {
            return tscDlIndex;
        }

        public void setTscDlIndex(int tscDlIndex) {
            this.tscDlIndex = tscDlIndex;
        }

        public int getBcchPnIndex() {
            return bcchPnIndex;
        }

        public void setBcchPnIndex(int bcchPnIndex) {
            this.bcchPnIndex = bcchPnIndex;
        }

        public int getSchPnIndex() {
            return schPnIndex;
        }

        public void setSchPnIndex(int schPnIndex) {
            this.schPnIndex = schPnIndex;
        }

        public int getCcchPnIndex() {
            return ccchPnIndex;
        }

        public void setCcchPnIndex(int ccchPnIndex) {
            this.ccchPnIndex = ccchPnIndex;
        }

        public int getBsic() {
            return bsic;
        }

        /**
         * Writes bsic as two octal digits, the quotient by 8 followed by the remainder. For
         * example bsic 45 gives 5 and 5, so "55", and bsic 5 gives "05".
         */
        public String getBsicOct() {
            return "" + bsic/8 + (bsic%8);
        }

        /**
         * Reverses getBsicOct by taking the tens digit times 8 plus the units digit, so "55" gives
         * 5*8+5 = 45. Integer.parseInt throws NumberFormatException on text that is not a number,
         * and the result is not range checked.
         */
        public void setBsicOct(String bsicOct) {
            int temp = Integer.parseInt(bsicOct);
            this.bsic = (temp/10)*8 + temp%10;
        }

        @Override
        public Object clone() {
            DownLinkControl downLinkControl = null;
            try{
                downLinkControl= (DownLinkControl)super.clone();
            }catch(CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return downLinkControl;
        }
    }
}
