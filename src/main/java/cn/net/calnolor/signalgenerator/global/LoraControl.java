/*
 * Holds the LoRa frame mode as an index into sfModeArray; clone gives a field-by-field copy.
 */
package cn.net.calnolor.signalgenerator.global;

public class LoraControl implements Cloneable{
    public String[] sfModeArray={"frameSF7PL10CR2","frameSF8PL10CR2"};
    // 0:frameSF7PL10CR2
    // 1:frameSF8PL10CR2
    private int sfModeIndex;// 扩频因子设置，
    public int getSfModeIndex() {
        return sfModeIndex;
    }

    public void setSfModeIndex(int sfModeIndex) {
        this.sfModeIndex = sfModeIndex;
    }
    /**
     * Returns the one selected name, not the array; an index outside 0-1 throws.
     */
    public String getSfModeArray() {
        return sfModeArray[sfModeIndex];
    }
    @Override
    public Object clone() {
        LoraControl loraControl = null;
        try{
            loraControl= (LoraControl)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return loraControl;
    }
}
