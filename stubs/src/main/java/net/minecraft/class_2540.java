// Stand-in for the game: a packet buffer.
package net.minecraft;

public class class_2540 {
    private final byte[] data;
    private int read;

    public class_2540(byte[] data) { this.data = data; }
    public int readableBytes() { return data.length - read; }

    public void readBytes(byte[] out) {
        System.arraycopy(data, read, out, 0, out.length);
        read += out.length;
    }
}
