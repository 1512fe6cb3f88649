/*
 * Draws a rounded track, green when checked and grey when not, with a white knob at the right or
 * left end. A click flips the state, redraws the view and notifies the listener if one is set.
 */
package cn.meltazo.e5_gprs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off slider. A tap flips it and tells the listener; setCheck only sets the state.
 */
public class SlipButton extends View {
	private boolean check;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlipButton(Context context) {
		this(context, null);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view is made clickable so that taps reach performClick, which flips the state.
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float dp = getResources().getDisplayMetrics().density;
		// The default size is 56x28 dp, for example 112x56 pixels at density 2, unless the
		// parent's measure spec fixes or limits it.
		setMeasuredDimension(resolveSize((int) (56 * dp), widthMeasureSpec), resolveSize((int) (28 * dp), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(check ? 0xFF2E9E44 : 0xFF9E9E9E);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(0xFFFFFFFF);
		// The knob's radius is half the height minus 3 pixels, leaving a ring of track around it;
		// its centre sits r away from the chosen end.
		canvas.drawCircle(check ? w - r : r, r, r - 3, paint);
	}

	@Override
	public boolean performClick() {
		check = !check;
		invalidate();
		if (listener != null) {
			listener.OnChanged(check);
		}
		return super.performClick();
	}

	/**
	 * No listener is called here, so code can set the state without starting change handling.
	 */
	public void setCheck(boolean check) {
		this.check = check;
		invalidate();
	}

	public boolean getCheck() {
		return check;
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}
}
