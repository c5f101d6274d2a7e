// Stand-in for QMUI's QMUITouchableSpan: a ClickableSpan with normal and pressed text and background colours that calls onSpanClick.
package com.qmuiteam.qmui.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class QMUITouchableSpan extends ClickableSpan {
	private final int normalTextColor;
	private final int pressedTextColor;
	private final int normalBgColor;
	private final int pressedBgColor;
	private boolean pressed;

	public QMUITouchableSpan(int normalTextColor, int pressedTextColor, int normalBgColor, int pressedBgColor) {
		this.normalTextColor = normalTextColor;
		this.pressedTextColor = pressedTextColor;
		this.normalBgColor = normalBgColor;
		this.pressedBgColor = pressedBgColor;
	}

	public abstract void onSpanClick(View widget);

	@Override
	public void onClick(View widget) {
		onSpanClick(widget);
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(pressed ? pressedTextColor : normalTextColor);
		ds.bgColor = pressed ? pressedBgColor : normalBgColor;
		// Always off here; the library's span turns it on through setIsNeedUnderline.
		ds.setUnderlineText(false);
	}
}
