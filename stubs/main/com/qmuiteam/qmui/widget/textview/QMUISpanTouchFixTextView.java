// Stand-in for QMUI's QMUISpanTouchFixTextView: a TextView whose touchable spans are clickable and show their pressed colours; other touches can go to the parent.
package com.qmuiteam.qmui.widget.textview;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.qmuiteam.qmui.span.QMUITouchableSpan;

public class QMUISpanTouchFixTextView extends TextView {
	private boolean needForceEventToParent;
	private QMUITouchableSpan pressedSpan;

	public QMUISpanTouchFixTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovementMethodDefault() {
		// The library installs its own QMUILinkTouchMovementMethod here. This plain
		// LinkMovementMethod only clicks spans, so onTouchEvent sets their pressed state.
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void setNeedForceEventToParent(boolean needForceEventToParent) {
		this.needForceEventToParent = needForceEventToParent;
		setFocusable(!needForceEventToParent);
		setClickable(!needForceEventToParent);
		setLongClickable(!needForceEventToParent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		QMUITouchableSpan span = spanAt(event);
		if (pressedSpan != null) {
			pressedSpan.setPressed(false);
		}
		int action = event.getAction();
		pressedSpan = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE ? span : null;
		if (pressedSpan != null) {
			pressedSpan.setPressed(true);
		}
		invalidate();
		boolean handled = super.onTouchEvent(event);
		return needForceEventToParent ? span != null : handled;
	}

	private QMUITouchableSpan spanAt(MotionEvent event) {
		Layout layout = getLayout();
		if (!(getText() instanceof Spanned) || layout == null) {
			return null;
		}
		int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
		int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
		int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
		QMUITouchableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, QMUITouchableSpan.class);
		return spans.length > 0 ? spans[0] : null;
	}
}
