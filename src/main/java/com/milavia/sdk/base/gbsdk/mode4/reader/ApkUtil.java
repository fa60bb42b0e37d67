/*
 * Reads an APK through a FileChannel to find its signing block. The End of Central Directory
 * record near the file's tail gives the central directory offset. The 24-byte footer just before
 * that offset must hold the magic and gives the block size. The whole block is then read, and its
 * leading size must match the footer's. findIdValues then walks the pairs of that block into a map
 * keyed by id. Structural problems throw SignatureNotFoundException, and a read past the end of
 * the file throws IOException.
 */
package com.milavia.sdk.base.gbsdk.mode4.reader;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the APK Signing Block (v2 scheme), which sits just before the ZIP central directory,
 * and splits it into its id-value pairs.
 *
 * Layout: uint64 size (of the rest), pairs of (uint64 length, uint32 id, value[length - 4]),
 * uint64 size again, and the 16-byte magic "APK Sig Block 42". All little-endian.
 */
final class ApkUtil {

    /**
     * The 16-byte magic is read as two little-endian longs; the LO half comes first in the file.
     */
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    /**
     * A block with no pairs is 8 + 8 + 16 bytes: the leading size, the footer size and the magic.
     */
    private static final int APK_SIG_BLOCK_MIN_SIZE = 32;

    /**
     * The EOCD record is 22 bytes when its comment is empty; the comment follows it and holds at
     * most UINT16_MAX_VALUE bytes.
     */
    private static final int ZIP_EOCD_REC_MIN_SIZE = 22;
    private static final int ZIP_EOCD_REC_SIG = 0x06054b50;
    private static final int ZIP_EOCD_CENTRAL_DIR_OFFSET_FIELD_OFFSET = 16;
    private static final int ZIP_EOCD_COMMENT_LENGTH_FIELD_OFFSET = 20;
    private static final int UINT16_MAX_VALUE = 0xffff;

    private ApkUtil() {
    }

    /**
     * The whole signing block (from its leading size field) and its offset in the file.
     */
    static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel channel) throws IOException, SignatureNotFoundException {
        long centralDirOffset = findCentralDirStartOffset(channel);
        // An offset below 32 leaves no room for even an empty block before the central directory.
        if (centralDirOffset < APK_SIG_BLOCK_MIN_SIZE) {
            throw new SignatureNotFoundException("APK too small for APK Signing Block. ZIP Central Directory offset: " + centralDirOffset);
        }
        // The footer: uint64 size, then the 16-byte magic.
        ByteBuffer footer = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        // The footer is the 24 bytes directly before the central directory.
        readFully(channel, footer, centralDirOffset - footer.capacity());
        if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
            throw new SignatureNotFoundException("No APK Signing Block before ZIP Central Directory");
        }
        long sizeInFooter = footer.getLong(0);
        // The footer size counts everything after the leading size field, so it is at least the
        // footer's 24 bytes. The upper bound keeps size + 8 within an int allocation.
        if (sizeInFooter < footer.capacity() || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + sizeInFooter);
        }
        // Adding the 8-byte leading size gives the whole block. For example, a footer size of 4096
        // means 4104 bytes starting at centralDirOffset - 4104.
        int totalSize = (int) (sizeInFooter + 8);
        long blockOffset = centralDirOffset - totalSize;
        if (blockOffset < 0) {
            throw new SignatureNotFoundException("APK Signing Block offset out of range: " + blockOffset);
        }
        ByteBuffer block = ByteBuffer.allocate(totalSize).order(ByteOrder.LITTLE_ENDIAN);
        readFully(channel, block, blockOffset);
        long sizeInHeader = block.getLong(0);
        if (sizeInHeader != sizeInFooter) {
            throw new SignatureNotFoundException("APK Signing Block sizes in header and footer do not match: "
                    + sizeInHeader + " vs " + sizeInFooter);
        }
        // readFully flipped the block, so it is readable from position 0 to totalSize.
        return new Pair<>(block, blockOffset);
    }

    /**
     * The id-value pairs of a signing block, each value a view of the block's bytes.
     */
    static Map<Integer, ByteBuffer> findIdValues(ByteBuffer apkSigningBlock) throws SignatureNotFoundException {
        // Lengths and ids are read through this buffer's order, so a big-endian buffer would
        // misread them.
        if (apkSigningBlock.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
        // Pairs lie between the leading size (8 bytes) and the footer (24 bytes).
        ByteBuffer pairs = sliceFromTo(apkSigningBlock, 8, apkSigningBlock.capacity() - 24);
        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
        int entryCount = 0;
        while (pairs.hasRemaining()) {
            entryCount++;
            if (pairs.remaining() < 8) {
                throw new SignatureNotFoundException("Insufficient data to read size of APK Signing Block entry #" + entryCount);
            }
            long lenLong = pairs.getLong();
            // The length covers the 4-byte id plus the value, so it is at least 4.
            if (lenLong < 4 || lenLong > Integer.MAX_VALUE) {
                throw new SignatureNotFoundException("APK Signing Block entry #" + entryCount + " size out of range: " + lenLong);
            }
            int len = (int) lenLong;
            // This is taken right after the length field, so the next entry starts len bytes after
            // it.
            int nextEntryPos = pairs.position() + len;
            // An entry may not run past the end of the pairs region.
            if (len > pairs.remaining()) {
                throw new SignatureNotFoundException("APK Signing Block entry #" + entryCount + " size out of range: " + len
                        + ", available: " + pairs.remaining());
            }
            int id = pairs.getInt();
            // A repeated id replaces the earlier value. The value is len - 4 bytes; for example,
            // len 12 gives an 8-byte value.
            idValues.put(id, getByteBuffer(pairs, len - 4));
            pairs.position(nextEntryPos);
        }
        return idValues;
    }

    /**
     * Offset of the central directory, from the End of Central Directory record (searched back
     * over a possible archive comment).
     */
    private static long findCentralDirStartOffset(FileChannel channel) throws IOException, SignatureNotFoundException {
        long fileSize = channel.size();
        if (fileSize < ZIP_EOCD_REC_MIN_SIZE) {
            throw new SignatureNotFoundException("APK too small for ZIP End of Central Directory record: " + fileSize);
        }
        // The comment is at most 65535 bytes and cannot exceed what the file holds beyond the
        // 22-byte record. For example, a 1000-byte file gives maxCommentSize 978, and all 1000
        // bytes are read.
        int maxCommentSize = (int) Math.min(fileSize - ZIP_EOCD_REC_MIN_SIZE, UINT16_MAX_VALUE);
        ByteBuffer tail = ByteBuffer.allocate(maxCommentSize + ZIP_EOCD_REC_MIN_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        long tailOffset = fileSize - tail.capacity();
        readFully(channel, tail, tailOffset);
        // Scans backwards: commentSize 0 tests a record ending exactly at the file's end, and each
        // step moves one byte earlier. A match needs both the signature and a comment-length field
        // equal to the bytes after the record.
        for (int commentSize = 0; commentSize <= maxCommentSize; commentSize++) {
            int eocdPos = tail.capacity() - ZIP_EOCD_REC_MIN_SIZE - commentSize;
            if (tail.getInt(eocdPos) == ZIP_EOCD_REC_SIG
                    && (tail.getShort(eocdPos + ZIP_EOCD_COMMENT_LENGTH_FIELD_OFFSET) & 0xffff) == commentSize) {
                // The offset field is an unsigned 32-bit value; the mask keeps large offsets from
                // turning negative.
                long centralDirOffset = tail.getInt(eocdPos + ZIP_EOCD_CENTRAL_DIR_OFFSET_FIELD_OFFSET) & 0xffffffffL;
                // The central directory must start no later than the EOCD record's own file
                // offset.
                if (centralDirOffset > tailOffset + eocdPos) {
                    throw new SignatureNotFoundException("ZIP Central Directory offset out of range: " + centralDirOffset);
                }
                return centralDirOffset;
            }
        }
        throw new SignatureNotFoundException("Not an APK file: ZIP End of Central Directory record not found");
    }

    /**
     * Uses positional reads, so the channel's own position is untouched. Each read resumes at
     * position plus the bytes read so far, and the buffer ends flipped, ready to read from 0.
     */
    private static void readFully(FileChannel channel, ByteBuffer buffer, long position) throws IOException {
        buffer.clear();
        while (buffer.hasRemaining()) {
            int read = channel.read(buffer, position + buffer.position());
            if (read < 0) {
                throw new IOException("Unexpected end of file");
            }
        }
        buffer.flip();
    }

    /**
     * Returns a view of bytes [start, end) that shares source's content and byte order, and
     * afterwards restores source's position and limit. The limit is set before position(start), so
     * the new position never exceeds the limit, which ByteBuffer.position requires.
     */
    private static ByteBuffer sliceFromTo(ByteBuffer source, int start, int end) {
        if (start < 0 || end < start || end > source.capacity()) {
            throw new IllegalArgumentException("start: " + start + ", end: " + end + ", capacity: " + source.capacity());
        }
        int originalLimit = source.limit();
        int originalPosition = source.position();
        try {
            source.position(0);
            source.limit(end);
            source.position(start);
            ByteBuffer result = source.slice();
            result.order(source.order());
            return result;
        } finally {
            source.position(0);
            source.limit(originalLimit);
            source.position(originalPosition);
        }
    }

    /**
     * Returns the next size bytes as a view in the same byte order and moves source past them. The
     * finally block restores the original limit.
     */
    private static ByteBuffer getByteBuffer(ByteBuffer source, int size) {
        if (size < 0 || size > source.remaining()) {
            throw new BufferUnderflowException();
        }
        int originalLimit = source.limit();
        int position = source.position();
        int limit = position + size;
        try {
            source.limit(limit);
            ByteBuffer result = source.slice();
            result.order(source.order());
            source.position(limit);
            return result;
        } finally {
            source.limit(originalLimit);
        }
    }
}
