package cn.net.calnolor.signalgenerator.global;

public class ArbControl implements Cloneable {


    /**
     * The order of entries in these label tables is what the stored indexes refer to, so
     * reordering them changes the meaning of every saved index.
     */
    public  final String[] fileType = new String[]{"Txt data file","Binary data file","R&S .wv data file"};
    public  final String[] fileFormat = new String[]{"2 File", "1 File I-Q", "1 File Q-I"};
    public  final String[] endianness = new String[]{"Little-Endian", "Big-Endian"};
    public  final String[] speparator = new String[]{",(Comma)", " (Space)", "    (Tab)", ";(Semicolon)"};


    private  int fileTypeindex;//文件类型索引
    private int fileFormatindex;//文件格式索引

    private int endiannessIndex;//字节顺序索引
    private int speparatorIndex;//分割符索引

    public void setFileTypeindex(int fileTypeindex) {
        this.fileTypeindex = fileTypeindex;
    }

    public int getFileTypeindex() {
        return fileTypeindex;
    }

    public String getFileType() {
        // No range check is made on set, so a stored index outside 0..2 throws
        // ArrayIndexOutOfBoundsException here. The other label getters behave the same way for
        // their own arrays.
        return fileType[fileTypeindex];
    }

    public void setFileFormatindex(int fileFormatindex) {
        this.fileFormatindex = fileFormatindex;
    }

    public int getFileFormatindex() {
        return fileFormatindex;
    }

    public String getFileFormat() {
        return fileFormat[fileFormatindex];
    }

    public void setDataFileName(String dataFileName) {
        this.dataFileName = dataFileName;
    }

    public String getDataFileName() {
        return dataFileName == null ? "" : dataFileName;
    }


    public void setEndiannessIndex(int endiannessIndex) {
        this.endiannessIndex = endiannessIndex;
    }

    public int getEndiannessIndex() {
        return endiannessIndex;
    }

    public String getEndianness() {
        return endianness[endiannessIndex];
    }



    public String getDataIFileName() {
        return dataIFileName == null ? "" : dataIFileName;
    }

    public void setDataIFileName(String dataIFileName) {
        this.dataIFileName = dataIFileName;
    }

    public String getDataQFileName() {
        return dataQFileName == null ? "" : dataQFileName;
    }

    public void setDataQFileName(String dataQFileName) {
        this.dataQFileName = dataQFileName;
    }

    public double getClockRate() {
        return clockRate;
    }

    public void setClockRate(double clockRate) {
        this.clockRate = clockRate;
    }

    private String dataFileName;//数据文件名(1文件模式使用)
    private String dataIFileName;//数据I路文件名(2文件模式使用)
    private String dataQFileName;//数据Q路文件名(2文件模式使用)

    private double clockRate;//时钟速率

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    private int dataLength;//数据长度

    /**
     * Returns the stored array itself, so changes the caller makes to it are seen here and in any
     * clone.
     */
    public double[] getDataI() {
        return dataI;
    }

    public void setDataI(double[] dataI) {
        this.dataI = dataI;
    }

    public double[] getDataQ() {
        return dataQ;
    }

    public void setDataQ(double[] dataQ) {
        this.dataQ = dataQ;
    }

    //数据I路
    private double[] dataI;
    private double[] dataQ;//数据Q路

    public void setSpeparatorIndex(int speparatorIndex) {
        this.speparatorIndex = speparatorIndex;
    }

    public int getSpeparatorIndex() {
        return speparatorIndex;
    }

    public String getSpeparator() {
        return speparator[speparatorIndex];
    }

    @Override
    public Object clone() {
        // Cloneable is implemented, so super.clone should not throw, and null is returned only if
        // it did. The copy is shallow: dataI, dataQ and the label arrays are shared with the
        // original.
        ArbControl o = null;
        try {
            o =(ArbControl) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
