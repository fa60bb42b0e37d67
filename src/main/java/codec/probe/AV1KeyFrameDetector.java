/*
 * Scans a buffer as a run of AV1 OBUs, skipping 4-byte marker sequences between them, and reports
 * whether the first frame header or frame OBU starts like a key frame. Each OBU header byte gives
 * the type and flags. A leb128 size, held in the static varintCache, locates the next OBU. A frame
 * OBU's payload is read bit by bit through the static bitReaderCache. Null, empty or malformed
 * input yields false.
 */
package codec.probe;

public final class AV1KeyFrameDetector implements FrameDetector{
    /**
     * Reused by every detect call to hold the parsed obu_size and the index after it; being
     * static, each call overwrites what the previous one left.
     */
    public static VarintResult varintCache;
    /**
     * Reused reader over the current OBU payload; before each use it is re-pointed at the new
     * data, offset and limit, with bitIndex reset.
     */
    public static BitReader bitReaderCache;

    @Override
    public final boolean detect(byte[] data) {
        if (data != null && data.length != 0) {
            int offset = 0;

            while (offset < data.length) {
                int markerEnd = offset + 4;
                // skip a marker of the bytes 'O', 'b', 'u', 0x01
                if (markerEnd <= data.length && (data[offset] & 255) == 79 && (data[offset + 1] & 255) == 98
                        && (data[offset + 2] & 255) == 117 && (data[offset + 3] & 255) == 1) {
                    offset = markerEnd;
                    continue;
                }

                // Header byte layout: bits 6..3 give the OBU type, bit 2 the extension flag and
                // bit 1 the size-field flag; e.g. 0x32 gives type 6, no extension, with a size
                // field.
                int headerOffset = offset;
                offset += 1;
                byte obuHeaderByte = data[headerOffset];
                int obuType = ((obuHeaderByte & 255) >> 3) & 15;
                boolean hasExtension = (obuHeaderByte & 4) != 0;
                boolean hasSizeField = (obuHeaderByte & 2) != 0;
                // The extension byte is skipped unread, but only when it lies inside the buffer.
                if (hasExtension) {
                    if (offset >= data.length) {
                        return false;
                    }

                    offset += 1;
                }

                int obuSize;
                if (hasSizeField) {
                    // obu_size is leb128-encoded in at most 8 bytes
                    VarintResult sizeResult = null;
                    long value = 0L;
                    int shift = 0;
                    for (int bytesRead = 0; bytesRead < 8 && offset < data.length; bytesRead++) {
                        byte sizeByte = data[offset];
                        offset += 1;
                        // The low seven bits of each byte land at increasing multiples of 7; e.g.
                        // 0x80 0x01 decodes to 128 in two bytes.
                        value |= (long) (sizeByte & 127) << shift;
                        if ((sizeByte & 128) != 0) {
                            shift += 7;
                            continue;
                        }

                        // Values above Integer.MAX_VALUE leave sizeResult null, as do running out
                        // of bytes and eight continuation bytes in a row, and the method then
                        // returns false.
                        if (value <= 2147483647L) {
                            if (varintCache == null) {
                                varintCache = new VarintResult((int) value, offset);
                            } else {
                                varintCache.value = (int) value;
                                varintCache.position = offset;
                            }

                            sizeResult = varintCache;
                        }
                        break;
                    }

                    if (sizeResult == null) {
                        return false;
                    }

                    obuSize = sizeResult.value;
                    offset = sizeResult.position;
                    if (obuSize < 0 || offset + obuSize > data.length) {
                        return false;
                    }
                } else {
                    // Without a size field the OBU runs to the end of the buffer, so no OBU can
                    // follow it.
                    obuSize = data.length - offset;
                }

                if (obuSize <= 0) {
                    // An empty sized OBU is skipped and scanning continues with the next header.
                    if (hasSizeField) {
                        continue;
                    }
                    return false;
                }

                // frame header or frame OBU
                if (obuType == 3 || obuType == 6) {
                    if (bitReaderCache == null) {
                        bitReaderCache = new BitReader(data, offset, obuSize);
                    } else {
                        bitReaderCache.data = data;
                        bitReaderCache.offset = offset;
                        bitReaderCache.limit = offset + obuSize;
                        bitReaderCache.bitIndex = 0;
                    }

                    BitReader reader = bitReaderCache;
                    // first bit must be 0, the following two bits (frame type) must be 0
                    if ((reader.limit - reader.offset) * 8 - reader.bitIndex >= 8 && reader.readBit() == 0) {
                        int frameType = -1;
                        if ((reader.limit - reader.offset) * 8 - reader.bitIndex >= 2) {
                            int bits = 0;
                            int bitsRead;
                            for (bitsRead = 0; bitsRead < 2; ++bitsRead) {
                                int bit = reader.readBit();
                                if (bit < 0) {
                                    break;
                                }

                                bits = bits << 1 | bit;
                            }

                            if (bitsRead == 2) {
                                frameType = bits;
                            }
                        }

                        // Frame type 0 is the AV1 key frame type. The 8-bit check above makes the
                        // five further reads always succeed. The answer comes from the first frame
                        // header or frame OBU found, without looking further.
                        return frameType == 0 && bitReaderCache.readBit() >= 0 && bitReaderCache.readBit() >= 0
                                && bitReaderCache.readBit() >= 0 && bitReaderCache.readBit() >= 0
                                && bitReaderCache.readBit() >= 0;
                    }
                    return false;
                }

                // Any other OBU type without a size field ends the scan, since it fills the rest
                // of the buffer.
                if (!hasSizeField) {
                    return false;
                }

                offset += obuSize;
            }

            return false;
        } else {
            return false;
        }
    }
}
