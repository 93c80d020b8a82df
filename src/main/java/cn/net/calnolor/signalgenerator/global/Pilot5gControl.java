/*
 * Holds 5G synchronization signal block settings: a link direction and one downlink parameter
 * object. In the downlink object, setuNrIndex is the setter that updates the dependent values: the
 * SCS case list, the kSsb bound and, through the case index, the SS block pattern. clone also
 * copies the downlink object, so editing the copy's downlink settings leaves the original
 * unchanged.
 */
package cn.net.calnolor.signalgenerator.global;

public class Pilot5gControl implements Cloneable{
    private int linkDirection=0;// 链路方向

    //------------------------SSB--------------
    private DownLinkControl downLinkControl;// 正向链路控制参数

    public int getLinkDirection() {
        return linkDirection;
    }

    public void setLinkDirection(int linkDirection) {
        this.linkDirection = linkDirection;
    }

    public DownLinkControl getDownLinkControl() {
        return downLinkControl;
    }

    public void setDownLinkControl(DownLinkControl downLinkControl) {
        this.downLinkControl = downLinkControl;
    }

    @Override
    public Object clone() {
        Pilot5gControl pilot5gControl= null;
        try{
            pilot5gControl= (Pilot5gControl)super.clone();
            // Gives the copy its own DownLinkControl; a null reference stays null.
            if(downLinkControl!=null) {
                pilot5gControl.downLinkControl= (DownLinkControl)downLinkControl.clone();
            }
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return pilot5gControl;
    }

    public static class DownLinkControl implements Cloneable{
        // SSB,TS Control Params-------------------------------
        // 随机接入信号配置信息 SIB1__SSB-MTC【OFF】:;
        // 初始下行BWP配置init-DL-BWP-genericParameters-locationandbandwith
        private int rb;// 5-273个子载波

        public int getRb() {
            return rb;
        }

        public void setRb(int rb) {
            this.rb = rb;
        }

        // SIB1__SSB-MTC【ON】: SIB1__ServingCellConfigCommon
        private int scsCaseIndex;// 应用的子载波配置方案 A、B、C
        //小区参考子载波间隔ConfigCommonReference-subcarrierSpacing

        private int uNrIndex;//保留型中子载波间隔配置
        private int kSsb;// 频率偏移量
        /**
         * Stays 0 until setuNrIndex runs, and setkSsb stores values without checking it.
         */
        private int kSsbMax;
        private int nCellId;// 扰频码

        // SIB1-PDCCH,Broadcast
        //SIB1__SSB-MTC【ON】: SIB1__ServingCellConfigCommon
        public String[] scs_case_type= {"case A"};
        public final String[] numerology_type= {"μ= 0:15kHz","μ= 1:30kHz"};//the first must be zero

        /**
         * Reads the current list, which setuNrIndex swaps between one entry (case A) and two (case
         * B, case C).
         */
        public String getScsCaseType() {
            return scs_case_type[scsCaseIndex];
        }
        public String getNumerology() {// 保留型参数
            return numerology_type[uNrIndex];
        }

        public int getkSsb() {
            return kSsb;
        }

        public void setkSsb(int kSsb) {
            this.kSsb = kSsb;
        }

        public int getnCellId() {
            return nCellId;
        }

        public void setnCellId(int nCellId) {
            this.nCellId = nCellId;
        }

        public int getScsCaseIndex() {
            return this.scsCaseIndex;
        }
        /**
         * Only numerology index 1 gives a nonzero pattern: case B gives 1 and case C gives 2.
         * Every other uNrIndex gives 0.
         */
        public int getSsBlockPattern() {// 应用的子载波配置方案 0/1/2
            if(this.uNrIndex==1) {
                return scsCaseIndex+1;
            }else {
                return 0;
            }
        }

        public void setScsCaseIndex(int scsCaseIndex) {
            this.scsCaseIndex = scsCaseIndex;
        }

        public int getuNrIndex() {
            return uNrIndex;
        }

        /**
         * Indices 0 and 1 set kSsbMax to 23, 2 and 3 set it to 11, and any other value keeps the
         * old limit. Index 0 restores the case A list and resets scsCaseIndex to 0. Index 1 swaps
         * in case B and C without resetting the index, so a prior 0 selects case B, and it lowers
         * an odd kSsb by one. kSsb is then clamped: 21 becomes 20 under index 1, and switching to
         * index 2 clamps it to 11.
         */
        public void setuNrIndex(int uNrIndex) {
            this.uNrIndex = uNrIndex;
            if(uNrIndex==0||uNrIndex==1) {// numerology(μ)=0/1
                kSsbMax=23;
                if(uNrIndex==0) {// 15kHz,case A
                    scs_case_type= new String[] {"case A"};
                    scsCaseIndex=0;
                }else {// 30kHz
                    scs_case_type= new String[] {"case B","case C"};
                    if(kSsb%2!=0) {
                        kSsb--;
                    } // kssb should is even in case B/C
                }
            }else if(uNrIndex==2 || uNrIndex==3) {
                kSsbMax=11;
            }
            if(kSsb>kSsbMax) {
                kSsb=kSsbMax;
            }
        }

        public int getkSsbMax() {
            return kSsbMax;
        }

        @Override
        public Object clone() {
            // Shallow copy: the copy shares scs_case_type until setuNrIndex gives one of them a
            // new array.
            DownLinkControl downLinkControl= null;
            try{
                downLinkControl= (DownLinkControl)super.clone();
            }catch(CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return downLinkControl;
        }
    }

}
