/*
 * Holds one shared set of on/off switches packed as bits in an int, plus a separate record of
 * pending changes. Each switch is an enum value carrying a single-bit mask. setModifyInfo marks
 * that bit in a change mask and records its new state in a value mask; callers read both masks
 * back and reset them with clearModifyInfo.
 */
package com.dh.m3g.tjl.util;

public class BitSwitchUtil {

    private int mSwitchInfo = 0;
    /**
     * Bits set here mark which switches have a pending change; the matching bits of mModifyValue
     * give their new states.
     */
    private int mModifyType = 0;
    private int mModifyValue = 0;
    private static BitSwitchUtil mUtil = new BitSwitchUtil();

    public static BitSwitchUtil getInstance() {
        return mUtil;
    }

    private BitSwitchUtil() {
    }

    public void setSwitchInfo(int nSwitch){
        mSwitchInfo = nSwitch;
    }

    public boolean isSwitchOpen(SeAppSwitchDef seSwitchDef){
        return (mSwitchInfo & seSwitchDef.toInt()) == seSwitchDef.toInt();
    }

    public void clearModifyInfo(){
        mModifyType = 0;
        mModifyValue = 0;
    }

    public void setModifyInfo(SeAppSwitchDef seSwitchDef, boolean isOpen){
        mModifyType |= seSwitchDef.toInt();

        if(isOpen){
            mModifyValue |= seSwitchDef.toInt();
        }else{
            // Clearing the bit still leaves it marked in mModifyType, so a switch turned off is
            // reported as changed to off.
            mModifyValue &= ~seSwitchDef.toInt();
        }
    }

    public int getModifyType(){
        return this.mModifyType;
    }

    public int getModifyValue(){
        return this.mModifyValue;
    }

    public enum SeAppSwitchDef {
        SASD_ONE_KEY_LOGIN_CLOSE_SWITCH(1),
        SASD_NULL(32);

        private int nType = 0x01;

        // bitIndex is 1-based: bit 1 maps to the lowest bit
        private SeAppSwitchDef(int bitIndex) {
            // Example: bitIndex 1 gives mask 1 and bitIndex 32 gives 1 << 31, which is the sign
            // bit of the int.
            nType =  1 << (bitIndex - 1) ;
        }

        public int toInt(){
            return this.nType;
        }
    }
}
