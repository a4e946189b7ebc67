/*
 * Declares only a listener interface with progress, touch-start and touch-stop callbacks. The
 * class has no state.
 */
package com.talneren.util;

/**
 * 音量条的监听接口 (没有页面用到这个控件本身).
 */
public class VerticalSeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}
}
