/* Stand-in for the Dialog SUOTA library's data.File (com.dialog.suota.data): a firmware image cut into blocks. */
package com.dialog.suota.data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class File {
    private final byte[] bytes;
    private int blockSize = 240;

    private File(byte[] bytes) { this.bytes = bytes; }

    public static File getByAbsoutFilePath(String path) throws IOException { return new File(Files.readAllBytes(Paths.get(path))); }

    public void setFileBlockSize(int blockSize) { this.blockSize = Math.max(1, blockSize); }

    public int getNumberOfBlocks() { return (bytes.length + blockSize - 1) / blockSize; }

    public byte[] getBlock(int index) {
        return Arrays.copyOfRange(bytes, index * blockSize, Math.min(bytes.length, (index + 1) * blockSize));
    }

    public int length() { return bytes.length; }
}
