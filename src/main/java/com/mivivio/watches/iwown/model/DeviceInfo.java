/*
 * Decodes the device information frame into five fields. The model is four ASCII bytes at 6 to 9
 * and the mode is two bytes at 10 and 11. Four version bytes at 12 to 15 are read both as dotted
 * text and as one number, and six bytes at 16 to 21 go to bleAddr. The buffer needs at least 16
 * bytes; a shorter address span is zero-padded by Arrays.copyOfRange.
 */
package com.mivivio.watches.iwown.model;

import com.mivivio.watches.iwown.controller.util.ByteUtil;
import com.mivivio.watches.iwown.controller.util.Util;

import java.util.Arrays;

public class DeviceInfo extends Result {
    private String bleAddr;
    private long intSwversion;
    private String swversion;
    private String model = "";
    private int oadmode;

    public String getBleAddr() {
        return bleAddr;
    }

    public void setBleAddr(String bleAddr) {
        this.bleAddr = bleAddr;
    }

    public long getIntSwversion() {
        return intSwversion;
    }

    public void setIntSwversion(long intSwversion) {
        this.intSwversion = intSwversion;
    }

    public String getSwversion() {
        return swversion;
    }

    public void setSwversion(String swversion) {
        this.swversion = swversion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getOadmode() {
        return oadmode;
    }

    public void setOadmode(int oadmode) {
        this.oadmode = oadmode;
    }

    @Override
    public String toString() {
        // bleAddr and intSwversion are not part of the printed form.
        return "DeviceInfo {\n" +
                "    model    =" + model + ", \n" +
                "    oadmode  =" + oadmode + ", \n" +
                "    swversion=" + swversion + "\n" +
                '}';
    }

    public static DeviceInfo parse(byte[] buffer) {
        DeviceInfo info = new DeviceInfo();
        info.setModel(Util.ascii2String(Arrays.copyOfRange(buffer, 6, 10))); // model
        // Java bytes are signed, so 0x80 and up count as negative. Bytes 0x01 and 0x02 give 1 *
        // 256 + 2 = 258.
        info.setOadmode(((buffer[10] & 0xff) << 8) | (buffer[11] & 0xff)); // oadmode
        info.setSwversion((int)buffer[12]+"."+(int)buffer[13]+"."+(int)buffer[14]+"."+(int)buffer[15]); // swversion
        info.setIntSwversion(ByteUtil.bytesToIntForVersion(Arrays.copyOfRange(buffer,12,16))); // intern swversion
        info.setBleAddr(ByteUtil.byteArrayToString(Arrays.copyOfRange(buffer,16,22))); // ble addr
        return info;
    }
}
