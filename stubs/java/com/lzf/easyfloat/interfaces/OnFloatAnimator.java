// Stand-in for EasyFloat's (com.lzf.easyfloat) OnFloatAnimator; the library is not served by Maven Central.
// The app passes no animator (floats appear and leave at once), so the type has no members here.
package com.lzf.easyfloat.interfaces;

public interface OnFloatAnimator {
}
