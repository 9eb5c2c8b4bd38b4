/*
 * Converts between Java primitives and byte arrays, big-endian (most significant byte at index 0)
 * unless the method name contains Small, where index 0 holds the least significant byte. Decoders
 * read fixed indexes, so too-short arrays throw ArrayIndexOutOfBoundsException, except
 * bytesToLong, which after the first byte swallows it and returns only the bytes read. float and
 * double pass through their IEEE 754 bit patterns via the big-endian int and long methods.
 */
package com.dramerel.aceband.ble.util;

public class NumberToByteArray {
	
	/** 
	 * 将char转换成长度为8的byte数组，前2位为高字节在前的char值
	 * @param val 
	 * @return 一个byte数组
	 */  
	public static byte[] charToBytes(char val) {
		byte[] bytes=new byte[8];
		bytes[0]=(byte)(val>>>8);
		bytes[1]=(byte)val;
		return bytes;
	}
	
	public static char bytesToChar(byte[] bytes) {
		char val;
		// Shifting promotes the signed byte with sign extension, so the 0xff00 mask keeps only the
		// high byte; e.g. {0x12,0x34} gives 0x1200, then OR 0x34 gives 0x1234.
		val = (char) (bytes[0]<<8&0xff00);
		val = (char) (val|(char)(0xff&bytes[1]));
		return val;
	}
	
	/** 
	 * 将int转换成长度为4的byte数组
	 * @param val 
	 * @return 一个byte数组
	 */  
	public static byte[] intToBytes(int val) {
        byte[] bytes=new byte[4];  
        // The cast keeps the low 8 bits of each shifted value; e.g. 0x12345678 becomes
        // {0x12,0x34,0x56,0x78}.
        bytes[0]=(byte)(val>>>24);  
        bytes[1]=(byte)(val>>>16);  
        bytes[2]=(byte)(val>>>8);  
        bytes[3]=(byte)val;  
        return bytes;  
    }
	
	public static byte[] intToBytesSmall(int val){
        byte[] b = new byte[4];
        // Little-endian order: 0x12345678 becomes {0x78,0x56,0x34,0x12}, which smallBytesToInt
        // reads back.
        b[0] = (byte) val;
        b[1] = (byte) (val >>> 8);
        b[2] = (byte) (val >>> 16);
        b[3] = (byte) (val >>> 24);

        return b;
    }
	
	public static int smallBytesToInt(byte[] b){
        int value= 0;
        // b[3] needs no mask because the 24-bit shift pushes its sign-extension bits out of the
        // int; lower bytes are masked so (byte)0xFF, promoted to -1, contributes only 0xFF at its
        // position.
        value =   ((b[3] << 24) |  ((b[2] << 16) & 0x00FF0000) |
	              ((b[1] << 8) & 0x0000FF00) | ((b[0]) & 0x000000FF));
        return value;
    }
	
	/** 
	 * 將整个byte转整个int
	 * @param bytes 
	 * @return 一个int值
	 */  
	public static int bytesToInt(byte[] bytes) {
		int val;
		// Only indexes 0 to 3 are read; any longer array has its extra bytes ignored.
		val = (bytes[0]<<24&0xff000000) | (bytes[1]<<16&0x00ff0000) | (bytes[2]<<8&0x0000ff00) | (bytes[3]&0x000000ff);
		return val;
	}
	
	public static byte[] longToBytes(long x) {
		byte[] buffer = new byte[8];
		// Signed >> works here because the byte cast discards everything above the low 8 bits.
		buffer[0] = (byte) (x >> 56);
		buffer[1] = (byte) (x >> 48);
		buffer[2] = (byte) (x >> 40);
		buffer[3] = (byte) (x >> 32);
		buffer[4] = (byte) (x >> 24);
		buffer[5] = (byte) (x >> 16);
		buffer[6] = (byte) (x >> 8);
		buffer[7] = (byte) (x >> 0);
		return buffer;
	}
	
	public static long bytesToLong(byte[] bytes) {
		long s;
		// bytes[0] is read outside the try, so an empty array still throws. Trace {0x01,0x02}: s
		// becomes 0x0100000000000000, then 0x0102000000000000, bytes[2] throws, and that value is
		// returned.
		s = (long) bytes[0]<<(8*7)&0xff00000000000000L;
		try {
			s |= (long) bytes[1]<<(8*6)&0x00ff000000000000L;
			s |= (long) bytes[2]<<(8*5)&0x0000ff0000000000L;
			s |= (long) bytes[3]<<(8*4)&0x000000ff00000000L;
			s |= (long) bytes[4]<<(8*3)&0x00000000ff000000L;
			s |= (long) bytes[5]<<(8*2)&0x0000000000ff0000L;
			s |= (long) bytes[6]<<(8*1)&0x000000000000ff00L;
			s |= (long) bytes[7]<<(8*0)&0x00000000000000ffL;
		}catch (Exception e){
			// 数组不足8位时返回已读取的部分
		}

		return s;
	}
	
	/** 
	 * 将long转换成长度为8的byte数组
	 * @param val 
	 * @return 一个byte数组  
	 */  
	public static byte[] longToSmallBytes(long val) {
		byte[] bytes=new byte[8];
		// Reverse order of longToBytes: index 0 gets the lowest byte.
		bytes[7]=(byte)(val>>>56);
		bytes[6]=(byte)(val>>>48);
		bytes[5]=(byte)(val>>>40);
		bytes[4]=(byte)(val>>>32);
		bytes[3]=(byte)(val>>>24);
		bytes[2]=(byte)(val>>>16);
		bytes[1]=(byte)(val>>>8);
		bytes[0]=(byte)(val>>>0);
		return bytes;
	}
	
	/** 
	 * 将float转换成长度为4的byte数组
	 * @param val 
	 * @return 一个byte数组  
	 */  
	public static byte[] floatToBytes(float val) {
		return intToBytes(Float.floatToIntBits(val));
	}
	
	public static float bytesToFloat(byte[] bytes) {
		return Float.intBitsToFloat(bytesToInt(bytes));
	}
	
	/** 
	 * 将double转换成长度为8的byte数组
	 * @param value 
	 * @return 一个byte数组
	 */  
	public static byte[] doubleToBytes(double value) {
		return longToBytes(Double.doubleToLongBits(value));
	}
	
	/**
	 * A short array yields a bit pattern whose missing low-order bytes are zero, per bytesToLong.
	 */
	public static double bytesToDouble(byte[] bytes) {
		return Double.longBitsToDouble(bytesToLong(bytes));
	}
	
}
