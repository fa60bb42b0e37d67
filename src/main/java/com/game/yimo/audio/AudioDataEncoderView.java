/*
 * View contract that gives the presenter the activity whose cache directory holds recordings.
 */
package com.game.yimo.audio;

import androidx.fragment.app.FragmentActivity;

public interface AudioDataEncoderView extends BaseView {
  FragmentActivity getCurrentActivity();
}
