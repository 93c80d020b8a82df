/*
 * Holds NB-IoT generator settings: a link direction index, a test sequence length, and separate
 * downlink and uplink parameter objects. The nested setters keep derived fields consistent.
 * Setting a cell ID splits it into group and layer, and setting either part rebuilds the ID. In
 * the uplink, the format, iRu and iSc setters recompute nRu, nRuSc and the nInit limit. Each clone
 * is a field-by-field copy, so a copy of NbIotControl shares its nested objects with the original.
 */
package cn.net.calnolor.signalgenerator.global;

public class NbIotControl implements Cloneable{

    private int linkDirectionIndex;// 链路方向

    private int sequenceLength;// 测试序列长度

    private DownLinkControl downLinkControl;// 正向链路控制参数
    private UpLinkControl upLinkControl;// 反向链路控制参数

    public UpLinkControl getUpLinkControl() {
        return upLinkControl;
    }

    public void setUpLinkControl(UpLinkControl upLinkControl) {
        this.upLinkControl = upLinkControl;
    }

    public DownLinkControl getDownLinkControl() {
        return downLinkControl;
    }

    public void setDownLinkControl(DownLinkControl downLinkControl) {
        this.downLinkControl = downLinkControl;
    }

    public int getSequenceLength() {
        return sequenceLength;
    }

    public void setSequenceLength(int sequenceLength) {
        this.sequenceLength = sequenceLength;
    }

    public int getLinkDirectionIndex() {
        return linkDirectionIndex;
    }

    public void setLinkDirectionIndex(int linkDirectionIndex) {
        this.linkDirectionIndex = linkDirectionIndex;
    }


    @Override
    public Object clone() {
        NbIotControl nbIotControl= null;
        try{
            nbIotControl= (NbIotControl)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return nbIotControl;
    }

    public static class UpLinkControl implements Cloneable{

        // 小区标识NCellID=3*组偏移标识+层标识
        private int cellId;// 0~503,Layer2
        private int cellIdGroup;// 0-167,Layer0
        private int layerId;// 0-2,Layer0
        private int cpIndex;// Uplink Control Format Index（P）,Layer1

        private int rnti;// 0-65535,Layer1

        private int nPushFormatIndex;// nPRACH Push Format Index,0:Normal，1:Push
        private int iRu;
        private int nRu;// NRU ∈ {1，2，3，4，5，6，8，10}
        private int iSc;
        private int nRuSc;// 一个资源单元单位时间可承载的子载波个数，1/3/6/12，可选
        // Layer0 Attribute: 可缺省
        private boolean enableGroupHopping;// 小区是否设置组跳，1：允许，0：不允许
        private boolean enableBaseSeqScheduling;// 跳模式在基站进行重设，1：允许，0：不允许
        private int deltaSs;// 0~29
        private int preambleFormat;// 0-3

        // Layer 2 Attribute: 默认初始化
        private int nPrachPeriod;// 周期取10的整数倍，curDefault=0ms
        private int nPrachStart;// 0~19，curDefault=0
        private int nInit;// 跳频频点编号，不超过nInitMax，curdefault=0
        private int nInitMax;

        /**
         * NRU values chosen by iRu in normal format; iRu must be 0-7, or set1[iRu] throws.
         */
        private int[] set1= {1,2,3,4,5,6,8,10};

        public int getCellId() {
            return cellId;
        }

        /**
         * Splits by integer division: cellId 100 gives group 33 and layer 100 - 99 = 1, keeping
         * cellId = 3*group + layer.
         */
        public void setCellId(int cellId) {
            this.cellId = cellId;
            cellIdGroup= cellId/3;
            layerId= cellId-cellIdGroup*3;
        }

        public int getCellIdGroup() {
            return cellIdGroup;
        }

        /**
         * Rebuilds cellId from the new group and the current layer: layer 1 with group 10 gives
         * 31.
         */
        public void setCellIdGroup(int cellIdGroup) {
            this.cellIdGroup = cellIdGroup;
            cellId= cellIdGroup*3+layerId;
        }

        public int getLayerId() {
            return layerId;
        }

        /**
         * Same rebuild using the current group; neither part is range checked.
         */
        public void setLayerId(int layerId) {
            this.layerId = layerId;
            cellId= cellIdGroup*3+layerId;
        }

        public int getCpIndex() {
            return cpIndex;
        }

        public void setCpIndex(int cpIndex) {
            this.cpIndex = cpIndex;
        }

        public int getRnti() {
            return rnti;
        }

        public void setRnti(int rnti) {
            this.rnti = rnti;
        }

        public int getnPushFormatIndex() {
            return nPushFormatIndex;
        }

        /**
         * Only 1 is handled as push here, which forces nRu and nRuSc to 1. Any other value takes
         * the normal path: nRu comes from set1 by iRu, and nRuSc comes from the iSc band, where
         * 0-11 gives 1, 12-15 gives 3, 16-17 gives 6 and higher gives 12. For example, iRu 6 and
         * iSc 14 give nRu 8 and nRuSc 3.
         */
        public void setnPushFormatIndex(int nPushFormatIndex) {
            this.nPushFormatIndex = nPushFormatIndex;
            if(nPushFormatIndex==1) {// push
                nRu= 1;
                nRuSc= 1;
            }else {// normal
                nRu= set1[iRu];
                int tempIScRange = iSc;
                if(tempIScRange <=11) {
                    nRuSc= 1;
                }else if(tempIScRange <=15) {
                    nRuSc= 3;
                }else if(tempIScRange <=17) {
                    nRuSc= 6;
                }else {
                    nRuSc= 12;
                }
            }
        }

        public int getiRu() {
            return iRu;
        }

        /**
         * Here only format 0 counts as normal. For any other format, nRu is reset to 1 and set1 is
         * not read, so iRu is not bounds checked then.
         */
        public void setiRu(int iRu) {
            this.iRu = iRu;
            if(nPushFormatIndex==0) {// normal
                nRu= set1[iRu];
            }else {
                nRu= 1;
            }
        }

        public int getnRu() {
            return nRu;
        }

        /**
         * Overwrites the derived value directly; the next call to setnPushFormatIndex or setiRu
         * recomputes it.
         */
        public void setnRu(int nRu) {
            this.nRu = nRu;
        }

        public int getiSc() {
            return iSc;
        }

        /**
         * nRuSc follows the same iSc bands as setnPushFormatIndex, but only format 0 uses them.
         * nInitMax is set from iSc whatever the format, and nInit is then lowered to it: iSc 14
         * gives nInitMax 2, so an nInit of 4 becomes 2.
         */
        public void setiSc(int iSc) {
            this.iSc = iSc;
            if(nPushFormatIndex==0) {// normal
                if(iSc <=11) {
                    nRuSc= 1;
                }else if(iSc <=15) {
                    nRuSc= 3;
                }else if(iSc <=17) {
                    nRuSc= 6;
                }else {
                    nRuSc= 12;
                }
            }else {// push
                nRuSc= 1;
            }
            if(iSc<12) {
                nInitMax = 0;
            }else if(iSc<16) {
                nInitMax = 2;
            }else if(iSc<18) {
                nInitMax = 5;
            }else {
                nInitMax = 11;
            }
            if(nInit>nInitMax) {
                nInit=nInitMax;
            }
        }

        public int getnRuSc() {
            return nRuSc;
        }

        /**
         * Overwrites the derived value; a later setnPushFormatIndex or setiSc recomputes it.
         */
        public void setnRuSc(int nRuSc) {
            this.nRuSc = nRuSc;
        }

        public boolean isEnableGroupHopping() {
            return enableGroupHopping;
        }

        public void setEnableGroupHopping(boolean enableGroupHopping) {
            this.enableGroupHopping = enableGroupHopping;
        }

        public boolean isEnableBaseSeqScheduling() {
            return enableBaseSeqScheduling;
        }

        public void setEnableBaseSeqScheduling(boolean enableBaseSeqScheduling) {
            this.enableBaseSeqScheduling = enableBaseSeqScheduling;
        }

        public int getDeltaSs() {
            return deltaSs;
        }

        public void setDeltaSs(int deltaSs) {
            this.deltaSs = deltaSs;
        }

        public int getPreambleFormat() {
            return preambleFormat;
        }

        public void setPreambleFormat(int preambleFormat) {
            this.preambleFormat = preambleFormat;
        }

        public int getnPrachPeriod() {
            return nPrachPeriod;
        }

        public void setnPrachPeriod(int nPrachPeriod) {
            // Integer division drops the remainder, so 37 becomes 30 and 9 becomes 0.
            this.nPrachPeriod = (nPrachPeriod/10)*10;
        }

        public int getnPrachStart() {
            return nPrachStart;
        }

        public void setnPrachStart(int nPrachStart) {
            this.nPrachStart = nPrachStart;
        }

        public int getnInit() {
            return nInit;
        }

        /**
         * Stored as given; the nInitMax bound is applied only when setiSc runs.
         */
        public void setnInit(int nInit) {
            this.nInit = nInit;
        }


        @Override
        public Object clone() {
            // The copy shares the set1 array with the original.
            UpLinkControl upLinkControl = null;
            try{
                upLinkControl= (UpLinkControl)super.clone();
            }catch(CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return upLinkControl;
        }

        /**
         * Reflects the last setiSc call and stays 0 until setiSc is first called.
         */
        public int getNInitMax() {
            return nInitMax;
        }

    }

    /**
     * Same cell ID split and rebuild as the uplink class; cpIndex is stored without a check.
     */
    public static class DownLinkControl implements Cloneable{

        private int cellId;// 0~503 ,Layer2
        private int cellIdGroup;// 0-167
        private int layerId;// 0-2
        private int cpIndex;// 0-4

        public int getCellId() {
            return cellId;
        }

        public void setCellId(int cellId) {
            this.cellId = cellId;
            cellIdGroup= cellId/3;
            layerId= cellId-cellIdGroup*3;
        }

        public int getCellIdGroup() {
            return cellIdGroup;
        }

        public void setCellIdGroup(int cellIdGroup) {
            this.cellIdGroup = cellIdGroup;
            cellId= cellIdGroup*3+layerId;
        }

        public int getLayerId() {
            return layerId;
        }

        public void setLayerId(int layerId) {
            this.layerId = layerId;
            cellId= cellIdGroup*3+layerId;
        }

        public int getCpIndex() {
            return cpIndex;
        }

        public void setCpIndex(int cpIndex) {
            this.cpIndex = cpIndex;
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
