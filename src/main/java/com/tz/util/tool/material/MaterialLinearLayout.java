/*
 * Gives a LinearLayout a ripple drawn behind its children. A press stores the touch point and
 * starts animators that enlarge a circle and fade its paint from light gray to transparent. The
 * Property objects below feed those animators and hold the circle's centre, radius and colour.
 * onDraw paints the circle from those fields. Children are drawn after onDraw, so they appear
 * above it. isAutoMove decides whether the centre also glides to the middle of the layout.
 */
package com.tz.util.tool.material;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

public class MaterialLinearLayout extends LinearLayout {


	public MaterialLinearLayout(Context context) {
		super(context);
		init(null, 0);
	}

	public MaterialLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public MaterialLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	/**
	 * 前景色
	 */
	private int start_color = Color.LTGRAY;
	/**
	 * 背景初始色
	 */
	private int end_color = Color.TRANSPARENT;
	/**
	 * 创建圆的x,y轴坐标
	 */
	private float paintX, paintY;
	/**
	 * Circle radius, written only by the radius animator; it is 0 before the first press.
	 */
	private float radius;
	/**
	 * Its colour is replaced on every frame by the colour animator.
	 */
	private Paint backgroundPaint;
	/**true--> 圆心会被移到中心点
	 * false-->圆心不会移动
	 * */
	public boolean isAutoMove = true;
	
	private void init(AttributeSet attrs, int defStyle){

		backgroundPaint = new Paint();

		// Layouts skip onDraw by default. Without this call the circle would never be painted.
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// The circle is painted first, so dividers and children cover it.
		canvas.drawCircle(paintX, paintY, radius, backgroundPaint);
		canvas.restore();
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the down event starts an animation; later events go straight to super.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			paintX = event.getX();
			paintY = event.getY();
			if (isAutoMove){
				startMoveRoundAnimator();
			}else{
				startRoundAnimator();
			}
		}
		return super.onTouchEvent(event);
	}

	private Property<MaterialLinearLayout, Float> mPaintXProperty = new Property<MaterialLinearLayout, Float>(Float.class, "paintX") {
		@Override
		public Float get(MaterialLinearLayout object) {
			return object.paintX;
		}

		@Override
		public void set(MaterialLinearLayout object, Float value) {
			object.paintX = value;
		}
	};

	private Property<MaterialLinearLayout, Float> mPaintYProperty = new Property<MaterialLinearLayout, Float>(Float.class, "paintY") {
		@Override
		public Float get(MaterialLinearLayout object) {
			return object.paintY;
		}

		@Override
		public void set(MaterialLinearLayout object, Float value) {
			object.paintY = value;
		}
	};

	private Property<MaterialLinearLayout, Float> mRadiusProperty = new Property<MaterialLinearLayout, Float>(Float.class, "radius") {
		@Override
		public Float get(MaterialLinearLayout object) {
			return object.radius;
		}

		@Override
		public void set(MaterialLinearLayout object, Float value) {
			object.radius = value;
			// Only the radius setter invalidates. The other values change in step with it, so each
			// of their frames is shown on the next radius repaint.
			invalidate();
		}
	};

	private Property<MaterialLinearLayout, Integer> mBackgroundColorProperty = new Property<MaterialLinearLayout, Integer>(Integer.class, "bg_color") {
		@Override
		public Integer get(MaterialLinearLayout object) {
			return object.backgroundPaint.getColor();
		}

		@Override
		public void set(MaterialLinearLayout object, Integer value) {
			object.backgroundPaint.setColor(value);
		}
	};

	private static final long ANIMATION_TIME = 600;

	private static final Interpolator ANIMATION_INTERPOLATOR = new DecelerateInterpolator();
	private static ArgbEvaluator argbEvaluator = new ArgbEvaluator();

	private void startRoundAnimator(){
		// The sides are read crossed and then swapped, so width holds the longer side: a 300x120
		// layout gives width=300 and height=120.
		float width = getHeight();
		float height = getWidth();
		float size ;
		// width取较长边，height取较短边
		if (width<height){
			size = width;
			width = height;
			height = size;
		}
		long animator_time = 1110;
		// Example: a 300x120 layout pressed at (40,20). size=100, so the start radius is
		// 1.15*100=115 and the end radius is 0.85*(300-40)=221.
		size = height/2>paintY ? (height-paintY) : paintY;
		float temp_width = 1.15f*size;
		float temp_height = 0.85f*(width/2>paintX ? (width-paintX) : paintX);
		// If the start radius exceeds the end radius, it is reset to 0.6x the end value, the end
		// value rises by 1.25x and the time halves to 555 ms.
		if (temp_width>temp_height){
			temp_width = temp_height*0.6f;
			temp_height/=0.8f;
			animator_time*=0.5;
		}

		AnimatorSet animatorSet = new AnimatorSet();

		ObjectAnimator radiusAnim = ObjectAnimator.ofFloat(this, mRadiusProperty,
				temp_width, temp_height);
		animatorSet.playTogether(radiusAnim,
				ObjectAnimator.ofObject(this, mBackgroundColorProperty,
						argbEvaluator, start_color, end_color));
		// The length grows with the end radius relative to the longer side: 1110/300*221 gives 817
		// ms in the example. A zero width before layout skips this and leaves the default
		// durations.
		if (width!=0.f) {
			animatorSet.setDuration((long) ((animator_time / width) * temp_height));
		}
		animatorSet.setInterpolator(ANIMATION_INTERPOLATOR);
		animatorSet.start();
	}

	private void startMoveRoundAnimator(){
		float width = getHeight();
		float height = getWidth();
		float size ;
		// width取较长边，height取较短边
		if (width<height){
			size = width;
			width = height;
			height = size;
		}

		long animator_time = ANIMATION_TIME;
		// Example: a 300x120 layout pressed at (40,20) gives size=100 and an end radius of
		// 0.8*300/2=120. The radius goes from 100 to 120 as the centre moves from (40,20) to
		// (150,60): x over 600 ms and y over 180 ms.
		size = height/2>paintY ? (height-paintY) : paintY;
		float temp_width = size;
		float temp_height = 0.8f*width/2;
		float temp_x = paintX;
		float temp_y = 0.3f;
		// If size is larger than the end radius, the radii become 0.6x and 1.25x of the end value,
		// the base time becomes 390 ms and y uses the whole time.
		if (temp_width>temp_height){
			temp_width = temp_height*0.6f;
			temp_height/=0.8f;
			animator_time*=0.65;
			temp_y = 1.f;
		}

		// 圆心移向控件中心
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, mPaintXProperty, temp_x,
				getWidth()/2.f);
		animator2.setDuration(animator_time);
		ObjectAnimator animator3 = ObjectAnimator.ofFloat(this, mPaintYProperty, paintY,
				getHeight()/2.f);
		animator3.setDuration((long) (animator_time*temp_y));
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, mRadiusProperty,
				temp_width, temp_height);
		animator1.setDuration(animator_time);

		ObjectAnimator animator4 = ObjectAnimator.ofObject(this, mBackgroundColorProperty,
				argbEvaluator, start_color, end_color);
		animator4.setDuration(animator_time);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animator2, animator3, animator1, animator4);
		// Set on the whole group, so every child animator decelerates alike.
		animatorSet.setInterpolator(ANIMATION_INTERPOLATOR);
		animatorSet.start();
	}

}
