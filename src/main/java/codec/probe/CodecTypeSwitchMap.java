/*
 * Maps each CodecTypeEnum ordinal to a case number (AV1 1, H265 2, H264 3), leaving every other
 * constant 0. Each assignment catches NoSuchFieldError, so a constant absent at run time leaves
 * its slot 0 without failing class initialization.
 */
package codec.probe;

import com.obrevo.solid.entity._enum.CodecTypeEnum;

public abstract class CodecTypeSwitchMap {
    public static final int[] $SwitchMap$com$obrevo$solid$entity$_enum$CodecTypeEnum = new int[CodecTypeEnum.values().length];

    static {
        try {
            $SwitchMap$com$obrevo$solid$entity$_enum$CodecTypeEnum[CodecTypeEnum.AV1.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$solid$entity$_enum$CodecTypeEnum[CodecTypeEnum.H265.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obrevo$solid$entity$_enum$CodecTypeEnum[CodecTypeEnum.H264.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
