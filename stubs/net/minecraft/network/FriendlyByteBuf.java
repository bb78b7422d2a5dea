// Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf wrapper that delegates to a source buffer and adds VarInt and UTF-8 string helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.util.ByteProcessor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.charset.Charset;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends ByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    // -- Minecraft additions ------------------------------------------------

    /** Reads a 1..5 byte variable-length int (7 data bits per byte, high bit = more bytes follow). */
    public int readVarInt() {
        int value = 0;
        int bytes = 0;
        byte b;
        do {
            b = this.source.readByte();
            value |= (b & 0x7F) << (bytes++ * 7);
            if (bytes > 5) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((b & 0x80) != 0);
        return value;
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            this.source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        this.source.writeByte(value);
        return this;
    }

    // -- ByteBuf delegation -------------------------------------------------

    @Override
    public ByteBufAllocator alloc() {
        return this.source.alloc();
    }

    @Override
    public byte[] array() {
        return this.source.array();
    }

    @Override
    public int arrayOffset() {
        return this.source.arrayOffset();
    }

    @Override
    public ByteBuf asReadOnly() {
        return this.source.asReadOnly();
    }

    @Override
    public int bytesBefore(byte b) {
        return this.source.bytesBefore(b);
    }

    @Override
    public int bytesBefore(int i, byte b) {
        return this.source.bytesBefore(i, b);
    }

    @Override
    public int bytesBefore(int i1, int i2, byte b) {
        return this.source.bytesBefore(i1, i2, b);
    }

    @Override
    public int capacity() {
        return this.source.capacity();
    }

    @Override
    public FriendlyByteBuf capacity(int i) {
        this.source.capacity(i);
        return this;
    }

    @Override
    public FriendlyByteBuf clear() {
        this.source.clear();
        return this;
    }

    @Override
    public int compareTo(ByteBuf buf) {
        return this.source.compareTo(buf);
    }

    @Override
    public ByteBuf copy() {
        return this.source.copy();
    }

    @Override
    public ByteBuf copy(int i1, int i2) {
        return this.source.copy(i1, i2);
    }

    @Override
    public FriendlyByteBuf discardReadBytes() {
        this.source.discardReadBytes();
        return this;
    }

    @Override
    public FriendlyByteBuf discardSomeReadBytes() {
        this.source.discardSomeReadBytes();
        return this;
    }

    @Override
    public ByteBuf duplicate() {
        return this.source.duplicate();
    }

    @Override
    public FriendlyByteBuf ensureWritable(int i) {
        this.source.ensureWritable(i);
        return this;
    }

    @Override
    public int ensureWritable(int i, boolean flag) {
        return this.source.ensureWritable(i, flag);
    }

    @Override
    public boolean equals(Object obj) {
        return this.source.equals(obj);
    }

    @Override
    public int forEachByte(ByteProcessor byteProcessor) {
        return this.source.forEachByte(byteProcessor);
    }

    @Override
    public int forEachByte(int i1, int i2, ByteProcessor byteProcessor) {
        return this.source.forEachByte(i1, i2, byteProcessor);
    }

    @Override
    public int forEachByteDesc(ByteProcessor byteProcessor) {
        return this.source.forEachByteDesc(byteProcessor);
    }

    @Override
    public int forEachByteDesc(int i1, int i2, ByteProcessor byteProcessor) {
        return this.source.forEachByteDesc(i1, i2, byteProcessor);
    }

    @Override
    public boolean getBoolean(int i) {
        return this.source.getBoolean(i);
    }

    @Override
    public byte getByte(int i) {
        return this.source.getByte(i);
    }

    @Override
    public FriendlyByteBuf getBytes(int i, byte[] bytes) {
        this.source.getBytes(i, bytes);
        return this;
    }

    @Override
    public FriendlyByteBuf getBytes(int i, ByteBuf buf) {
        this.source.getBytes(i, buf);
        return this;
    }

    @Override
    public FriendlyByteBuf getBytes(int i, ByteBuffer byteBuffer) {
        this.source.getBytes(i, byteBuffer);
        return this;
    }

    @Override
    public FriendlyByteBuf getBytes(int i1, ByteBuf buf, int i2) {
        this.source.getBytes(i1, buf, i2);
        return this;
    }

    @Override
    public FriendlyByteBuf getBytes(int i1, OutputStream outputStream, int i2) throws IOException {
        this.source.getBytes(i1, outputStream, i2);
        return this;
    }

    @Override
    public int getBytes(int i1, GatheringByteChannel gatheringByteChannel, int i2) throws IOException {
        return this.source.getBytes(i1, gatheringByteChannel, i2);
    }

    @Override
    public FriendlyByteBuf getBytes(int i1, byte[] bytes, int i2, int i3) {
        this.source.getBytes(i1, bytes, i2, i3);
        return this;
    }

    @Override
    public FriendlyByteBuf getBytes(int i1, ByteBuf buf, int i2, int i3) {
        this.source.getBytes(i1, buf, i2, i3);
        return this;
    }

    @Override
    public int getBytes(int i1, FileChannel fileChannel, long l, int i2) throws IOException {
        return this.source.getBytes(i1, fileChannel, l, i2);
    }

    @Override
    public char getChar(int i) {
        return this.source.getChar(i);
    }

    @Override
    public CharSequence getCharSequence(int i1, int i2, Charset charset) {
        return this.source.getCharSequence(i1, i2, charset);
    }

    @Override
    public double getDouble(int i) {
        return this.source.getDouble(i);
    }

    @Override
    public float getFloat(int i) {
        return this.source.getFloat(i);
    }

    @Override
    public int getInt(int i) {
        return this.source.getInt(i);
    }

    @Override
    public int getIntLE(int i) {
        return this.source.getIntLE(i);
    }

    @Override
    public long getLong(int i) {
        return this.source.getLong(i);
    }

    @Override
    public long getLongLE(int i) {
        return this.source.getLongLE(i);
    }

    @Override
    public int getMedium(int i) {
        return this.source.getMedium(i);
    }

    @Override
    public int getMediumLE(int i) {
        return this.source.getMediumLE(i);
    }

    @Override
    public short getShort(int i) {
        return this.source.getShort(i);
    }

    @Override
    public short getShortLE(int i) {
        return this.source.getShortLE(i);
    }

    @Override
    public short getUnsignedByte(int i) {
        return this.source.getUnsignedByte(i);
    }

    @Override
    public long getUnsignedInt(int i) {
        return this.source.getUnsignedInt(i);
    }

    @Override
    public long getUnsignedIntLE(int i) {
        return this.source.getUnsignedIntLE(i);
    }

    @Override
    public int getUnsignedMedium(int i) {
        return this.source.getUnsignedMedium(i);
    }

    @Override
    public int getUnsignedMediumLE(int i) {
        return this.source.getUnsignedMediumLE(i);
    }

    @Override
    public int getUnsignedShort(int i) {
        return this.source.getUnsignedShort(i);
    }

    @Override
    public int getUnsignedShortLE(int i) {
        return this.source.getUnsignedShortLE(i);
    }

    @Override
    public boolean hasArray() {
        return this.source.hasArray();
    }

    @Override
    public boolean hasMemoryAddress() {
        return this.source.hasMemoryAddress();
    }

    @Override
    public int hashCode() {
        return this.source.hashCode();
    }

    @Override
    public int indexOf(int i1, int i2, byte b) {
        return this.source.indexOf(i1, i2, b);
    }

    @Override
    public ByteBuffer internalNioBuffer(int i1, int i2) {
        return this.source.internalNioBuffer(i1, i2);
    }

    @Override
    public boolean isDirect() {
        return this.source.isDirect();
    }

    @Override
    public boolean isReadOnly() {
        return this.source.isReadOnly();
    }

    @Override
    public boolean isReadable() {
        return this.source.isReadable();
    }

    @Override
    public boolean isReadable(int i) {
        return this.source.isReadable(i);
    }

    @Override
    public boolean isWritable() {
        return this.source.isWritable();
    }

    @Override
    public boolean isWritable(int i) {
        return this.source.isWritable(i);
    }

    @Override
    public FriendlyByteBuf markReaderIndex() {
        this.source.markReaderIndex();
        return this;
    }

    @Override
    public FriendlyByteBuf markWriterIndex() {
        this.source.markWriterIndex();
        return this;
    }

    @Override
    public int maxCapacity() {
        return this.source.maxCapacity();
    }

    @Override
    public int maxWritableBytes() {
        return this.source.maxWritableBytes();
    }

    @Override
    public long memoryAddress() {
        return this.source.memoryAddress();
    }

    @Override
    public ByteBuffer nioBuffer() {
        return this.source.nioBuffer();
    }

    @Override
    public ByteBuffer nioBuffer(int i1, int i2) {
        return this.source.nioBuffer(i1, i2);
    }

    @Override
    public int nioBufferCount() {
        return this.source.nioBufferCount();
    }

    @Override
    public ByteBuffer[] nioBuffers() {
        return this.source.nioBuffers();
    }

    @Override
    public ByteBuffer[] nioBuffers(int i1, int i2) {
        return this.source.nioBuffers(i1, i2);
    }

    @Override
    public ByteOrder order() {
        return this.source.order();
    }

    @Override
    public ByteBuf order(ByteOrder byteOrder) {
        return this.source.order(byteOrder);
    }

    @Override
    public boolean readBoolean() {
        return this.source.readBoolean();
    }

    @Override
    public byte readByte() {
        return this.source.readByte();
    }

    @Override
    public FriendlyByteBuf readBytes(byte[] bytes) {
        this.source.readBytes(bytes);
        return this;
    }

    @Override
    public FriendlyByteBuf readBytes(ByteBuf buf) {
        this.source.readBytes(buf);
        return this;
    }

    @Override
    public FriendlyByteBuf readBytes(ByteBuffer byteBuffer) {
        this.source.readBytes(byteBuffer);
        return this;
    }

    @Override
    public ByteBuf readBytes(int i) {
        return this.source.readBytes(i);
    }

    @Override
    public FriendlyByteBuf readBytes(ByteBuf buf, int i) {
        this.source.readBytes(buf, i);
        return this;
    }

    @Override
    public FriendlyByteBuf readBytes(OutputStream outputStream, int i) throws IOException {
        this.source.readBytes(outputStream, i);
        return this;
    }

    @Override
    public int readBytes(GatheringByteChannel gatheringByteChannel, int i) throws IOException {
        return this.source.readBytes(gatheringByteChannel, i);
    }

    @Override
    public FriendlyByteBuf readBytes(byte[] bytes, int i1, int i2) {
        this.source.readBytes(bytes, i1, i2);
        return this;
    }

    @Override
    public FriendlyByteBuf readBytes(ByteBuf buf, int i1, int i2) {
        this.source.readBytes(buf, i1, i2);
        return this;
    }

    @Override
    public int readBytes(FileChannel fileChannel, long l, int i) throws IOException {
        return this.source.readBytes(fileChannel, l, i);
    }

    @Override
    public char readChar() {
        return this.source.readChar();
    }

    @Override
    public CharSequence readCharSequence(int i, Charset charset) {
        return this.source.readCharSequence(i, charset);
    }

    @Override
    public double readDouble() {
        return this.source.readDouble();
    }

    @Override
    public float readFloat() {
        return this.source.readFloat();
    }

    @Override
    public int readInt() {
        return this.source.readInt();
    }

    @Override
    public int readIntLE() {
        return this.source.readIntLE();
    }

    @Override
    public long readLong() {
        return this.source.readLong();
    }

    @Override
    public long readLongLE() {
        return this.source.readLongLE();
    }

    @Override
    public int readMedium() {
        return this.source.readMedium();
    }

    @Override
    public int readMediumLE() {
        return this.source.readMediumLE();
    }

    @Override
    public ByteBuf readRetainedSlice(int i) {
        return this.source.readRetainedSlice(i);
    }

    @Override
    public short readShort() {
        return this.source.readShort();
    }

    @Override
    public short readShortLE() {
        return this.source.readShortLE();
    }

    @Override
    public ByteBuf readSlice(int i) {
        return this.source.readSlice(i);
    }

    @Override
    public short readUnsignedByte() {
        return this.source.readUnsignedByte();
    }

    @Override
    public long readUnsignedInt() {
        return this.source.readUnsignedInt();
    }

    @Override
    public long readUnsignedIntLE() {
        return this.source.readUnsignedIntLE();
    }

    @Override
    public int readUnsignedMedium() {
        return this.source.readUnsignedMedium();
    }

    @Override
    public int readUnsignedMediumLE() {
        return this.source.readUnsignedMediumLE();
    }

    @Override
    public int readUnsignedShort() {
        return this.source.readUnsignedShort();
    }

    @Override
    public int readUnsignedShortLE() {
        return this.source.readUnsignedShortLE();
    }

    @Override
    public int readableBytes() {
        return this.source.readableBytes();
    }

    @Override
    public int readerIndex() {
        return this.source.readerIndex();
    }

    @Override
    public FriendlyByteBuf readerIndex(int i) {
        this.source.readerIndex(i);
        return this;
    }

    @Override
    public int refCnt() {
        return this.source.refCnt();
    }

    @Override
    public boolean release() {
        return this.source.release();
    }

    @Override
    public boolean release(int i) {
        return this.source.release(i);
    }

    @Override
    public FriendlyByteBuf resetReaderIndex() {
        this.source.resetReaderIndex();
        return this;
    }

    @Override
    public FriendlyByteBuf resetWriterIndex() {
        this.source.resetWriterIndex();
        return this;
    }

    @Override
    public FriendlyByteBuf retain() {
        this.source.retain();
        return this;
    }

    @Override
    public FriendlyByteBuf retain(int i) {
        this.source.retain(i);
        return this;
    }

    @Override
    public ByteBuf retainedDuplicate() {
        return this.source.retainedDuplicate();
    }

    @Override
    public ByteBuf retainedSlice() {
        return this.source.retainedSlice();
    }

    @Override
    public ByteBuf retainedSlice(int i1, int i2) {
        return this.source.retainedSlice(i1, i2);
    }

    @Override
    public FriendlyByteBuf setBoolean(int i, boolean flag) {
        this.source.setBoolean(i, flag);
        return this;
    }

    @Override
    public FriendlyByteBuf setByte(int i1, int i2) {
        this.source.setByte(i1, i2);
        return this;
    }

    @Override
    public FriendlyByteBuf setBytes(int i, byte[] bytes) {
        this.source.setBytes(i, bytes);
        return this;
    }

    @Override
    public FriendlyByteBuf setBytes(int i, ByteBuf buf) {
        this.source.setBytes(i, buf);
        return this;
    }

    @Override
    public FriendlyByteBuf setBytes(int i, ByteBuffer byteBuffer) {
        this.source.setBytes(i, byteBuffer);
        return this;
    }

    @Override
    public FriendlyByteBuf setBytes(int i1, ByteBuf buf, int i2) {
        this.source.setBytes(i1, buf, i2);
        return this;
    }

    @Override
    public int setBytes(int i1, InputStream inputStream, int i2) throws IOException {
        return this.source.setBytes(i1, inputStream, i2);
    }

    @Override
    public int setBytes(int i1, ScatteringByteChannel scatteringByteChannel, int i2) throws IOException {
        return this.source.setBytes(i1, scatteringByteChannel, i2);
    }

    @Override
    public FriendlyByteBuf setBytes(int i1, byte[] bytes, int i2, int i3) {
        this.source.setBytes(i1, bytes, i2, i3);
        return this;
    }

    @Override
    public FriendlyByteBuf setBytes(int i1, ByteBuf buf, int i2, int i3) {
        this.source.setBytes(i1, buf, i2, i3);
        return this;
    }

    @Override
    public int setBytes(int i1, FileChannel fileChannel, long l, int i2) throws IOException {
        return this.source.setBytes(i1, fileChannel, l, i2);
    }

    @Override
    public FriendlyByteBuf setChar(int i1, int i2) {
        this.source.setChar(i1, i2);
        return this;
    }

    @Override
    public int setCharSequence(int i, CharSequence charSequence, Charset charset) {
        return this.source.setCharSequence(i, charSequence, charset);
    }

    @Override
    public FriendlyByteBuf setDouble(int i, double d) {
        this.source.setDouble(i, d);
        return this;
    }

    @Override
    public FriendlyByteBuf setFloat(int i, float f) {
        this.source.setFloat(i, f);
        return this;
    }

    @Override
    public FriendlyByteBuf setIndex(int i1, int i2) {
        this.source.setIndex(i1, i2);
        return this;
    }

    @Override
    public FriendlyByteBuf setInt(int i1, int i2) {
        this.source.setInt(i1, i2);
        return this;
    }

    @Override
    public FriendlyByteBuf setIntLE(int i1, int i2) {
        this.source.setIntLE(i1, i2);
        return this;
    }

    @Override
    public FriendlyByteBuf setLong(int i, long l) {
        this.source.setLong(i, l);
        return this;
    }

    @Override
    public FriendlyByteBuf setLongLE(int i, long l) {
        this.source.setLongLE(i, l);
        return this;
    }

    @Override
    public FriendlyByteBuf setMedium(int i1, int i2) {
        this.source.setMedium(i1, i2);
        return this;
    }

    @Override
    public FriendlyByteBuf setMediumLE(int i1, int i2) {
        this.source.setMediumLE(i1, i2);
        return this;
    }

    @Override
    public FriendlyByteBuf setShort(int i1, int i2) {
        this.source.setShort(i1, i2);
        return this;
    }

    @Override
    public FriendlyByteBuf setShortLE(int i1, int i2) {
        this.source.setShortLE(i1, i2);
        return this;
    }

    @Override
    public FriendlyByteBuf setZero(int i1, int i2) {
        this.source.setZero(i1, i2);
        return this;
    }

    @Override
    public FriendlyByteBuf skipBytes(int i) {
        this.source.skipBytes(i);
        return this;
    }

    @Override
    public ByteBuf slice() {
        return this.source.slice();
    }

    @Override
    public ByteBuf slice(int i1, int i2) {
        return this.source.slice(i1, i2);
    }

    @Override
    public String toString() {
        return this.source.toString();
    }

    @Override
    public String toString(Charset charset) {
        return this.source.toString(charset);
    }

    @Override
    public String toString(int i1, int i2, Charset charset) {
        return this.source.toString(i1, i2, charset);
    }

    @Override
    public FriendlyByteBuf touch() {
        this.source.touch();
        return this;
    }

    @Override
    public FriendlyByteBuf touch(Object obj) {
        this.source.touch(obj);
        return this;
    }

    @Override
    public ByteBuf unwrap() {
        return this.source.unwrap();
    }

    @Override
    public int writableBytes() {
        return this.source.writableBytes();
    }

    @Override
    public FriendlyByteBuf writeBoolean(boolean flag) {
        this.source.writeBoolean(flag);
        return this;
    }

    @Override
    public FriendlyByteBuf writeByte(int i) {
        this.source.writeByte(i);
        return this;
    }

    @Override
    public FriendlyByteBuf writeBytes(byte[] bytes) {
        this.source.writeBytes(bytes);
        return this;
    }

    @Override
    public FriendlyByteBuf writeBytes(ByteBuf buf) {
        this.source.writeBytes(buf);
        return this;
    }

    @Override
    public FriendlyByteBuf writeBytes(ByteBuffer byteBuffer) {
        this.source.writeBytes(byteBuffer);
        return this;
    }

    @Override
    public FriendlyByteBuf writeBytes(ByteBuf buf, int i) {
        this.source.writeBytes(buf, i);
        return this;
    }

    @Override
    public int writeBytes(InputStream inputStream, int i) throws IOException {
        return this.source.writeBytes(inputStream, i);
    }

    @Override
    public int writeBytes(ScatteringByteChannel scatteringByteChannel, int i) throws IOException {
        return this.source.writeBytes(scatteringByteChannel, i);
    }

    @Override
    public FriendlyByteBuf writeBytes(byte[] bytes, int i1, int i2) {
        this.source.writeBytes(bytes, i1, i2);
        return this;
    }

    @Override
    public FriendlyByteBuf writeBytes(ByteBuf buf, int i1, int i2) {
        this.source.writeBytes(buf, i1, i2);
        return this;
    }

    @Override
    public int writeBytes(FileChannel fileChannel, long l, int i) throws IOException {
        return this.source.writeBytes(fileChannel, l, i);
    }

    @Override
    public FriendlyByteBuf writeChar(int i) {
        this.source.writeChar(i);
        return this;
    }

    @Override
    public int writeCharSequence(CharSequence charSequence, Charset charset) {
        return this.source.writeCharSequence(charSequence, charset);
    }

    @Override
    public FriendlyByteBuf writeDouble(double d) {
        this.source.writeDouble(d);
        return this;
    }

    @Override
    public FriendlyByteBuf writeFloat(float f) {
        this.source.writeFloat(f);
        return this;
    }

    @Override
    public FriendlyByteBuf writeInt(int i) {
        this.source.writeInt(i);
        return this;
    }

    @Override
    public FriendlyByteBuf writeIntLE(int i) {
        this.source.writeIntLE(i);
        return this;
    }

    @Override
    public FriendlyByteBuf writeLong(long l) {
        this.source.writeLong(l);
        return this;
    }

    @Override
    public FriendlyByteBuf writeLongLE(long l) {
        this.source.writeLongLE(l);
        return this;
    }

    @Override
    public FriendlyByteBuf writeMedium(int i) {
        this.source.writeMedium(i);
        return this;
    }

    @Override
    public FriendlyByteBuf writeMediumLE(int i) {
        this.source.writeMediumLE(i);
        return this;
    }

    @Override
    public FriendlyByteBuf writeShort(int i) {
        this.source.writeShort(i);
        return this;
    }

    @Override
    public FriendlyByteBuf writeShortLE(int i) {
        this.source.writeShortLE(i);
        return this;
    }

    @Override
    public FriendlyByteBuf writeZero(int i) {
        this.source.writeZero(i);
        return this;
    }

    @Override
    public int writerIndex() {
        return this.source.writerIndex();
    }

    @Override
    public FriendlyByteBuf writerIndex(int i) {
        this.source.writerIndex(i);
        return this;
    }
}
