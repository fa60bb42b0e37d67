// Stand-in for EasyFloat's (com.lzf.easyfloat) SidePattern; the library is not served by Maven Central.
package com.lzf.easyfloat.enums;

/** Where a float goes when a drag ends. */
public enum SidePattern {
    /** It stays where it was dropped. */
    DEFAULT,
    /** It moves to the nearer of the left and right borders. */
    RESULT_HORIZONTAL
}
