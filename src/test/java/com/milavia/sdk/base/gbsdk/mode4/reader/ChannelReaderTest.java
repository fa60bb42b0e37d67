/*
 * Builds minimal ZIP files in a temporary folder and checks what ChannelReader.getExtra returns
 * from them. apk writes an APK Signing Block followed directly by an empty
 * end-of-central-directory record whose directory offset equals the block's size, so the block
 * sits immediately before the central directory. The test covers a block with three pairs, a block
 * with one, and a file with no ZIP structure at all.
 */
package com.milavia.sdk.base.gbsdk.mode4.reader;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ChannelReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** An empty ZIP whose APK Signing Block holds the given id-value pairs. */
    private File apk(int[] ids, String[] values, String comment) throws Exception {
        // Each pair costs an 8-byte length, a 4-byte id and the UTF-8 value; "inner" gives 8 + 4 +
        // 5 = 17. ids and values must have the same length, since this loop walks values and the
        // write loop walks ids.
        int pairs = 0;
        for (String v : values) {
            pairs += 8 + 4 + v.getBytes(StandardCharsets.UTF_8).length;
        }
        // Leading size field, pairs, trailing size field and the 16-byte magic: one "inner" pair
        // gives 8 + 17 + 8 + 16 = 49 bytes.
        int blockSize = 8 + pairs + 8 + 16;
        byte[] commentBytes = comment.getBytes(StandardCharsets.UTF_8);
        // 22 bytes is the fixed size of an end-of-central-directory record before its comment, so
        // one "inner" pair with an empty comment makes a 49 + 22 = 71-byte file; ZIP fields are
        // little-endian.
        ByteBuffer buf = ByteBuffer.allocate(blockSize + 22 + commentBytes.length).order(ByteOrder.LITTLE_ENDIAN);
        // Both size fields hold the block length without this first field, 41 for the 49-byte
        // example.
        buf.putLong(blockSize - 8);
        for (int i = 0; i < ids.length; i++) {
            byte[] v = values[i].getBytes(StandardCharsets.UTF_8);
            // The pair's length counts the id and the value but not the length field itself: 4 + 5
            // = 9 for "inner".
            buf.putLong(4 + v.length).putInt(ids[i]).put(v);
        }
        // The trailing size repeats the leading one and is followed by the magic text, which ends
        // the block.
        buf.putLong(blockSize - 8).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // End of central directory: no entries, the directory starts right after the block.
        buf.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putInt(0).putInt(blockSize).putShort((short) commentBytes.length).put(commentBytes);
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(buf.array());
        }
        return file;
    }

    @Test
    public void readsTheOuterBlockThenTheInnerAndNothingWithoutASigningBlock() throws Exception {
        // With three pairs the reader is expected to return the value under the second id rather
        // than the first or third, and the one-character comment must not stop it finding the
        // record.
        File both = apk(new int[]{0x7109871a, -1721342362, 1903654775}, new String[]{"sig", "{\"a\":1}", "inner"}, "c");
        assertEquals("{\"a\":1}", ChannelReader.getExtra(both));

        // With only the third id present, its value is returned.
        File innerOnly = apk(new int[]{1903654775}, new String[]{"inner"}, "");
        assertEquals("inner", ChannelReader.getExtra(innerOnly));

        // 64 zero bytes hold no end-of-central-directory record, and the reader is expected to
        // return an empty string rather than throw.
        File plain = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(plain)) {
            out.write(new byte[64]);
        }
        assertEquals("", ChannelReader.getExtra(plain));
    }
}
