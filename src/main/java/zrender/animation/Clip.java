/*
 * Times one animation clip. The constructor sets the start time delay milliseconds from now. Each
 * step call turns the elapsed time into eased progress and passes it to the option's callback. At
 * the end of a cycle the clip either restarts, which moves its start time forward, or marks itself
 * for removal. step returns "restart" or "destroy" in those cases and null otherwise.
 */
package zrender.animation;

import java.util.Date;
import java.util.List;

public class Clip {
	private List<Object> _targetPool;
	public FrameParameter parameter;
	public EnumEasingType easing = EnumEasingType.Linear;
	private Boolean _needsRemove = false;
	public ClipOption _option;

	private Date _startTime;// clip开始循环的时间
	private Date _endTime;// clip结束循环的时间

	public Clip(ClipOption options) {
		_option = options;
		_startTime = new Date();
		_startTime.setTime(new Date().getTime() + _option.delay);
		_endTime = new Date();
		_endTime.setTime(_startTime.getTime() + _option.life);
	}

	public Boolean needsRemove() {
		return _needsRemove;
	}

	public String step(Date time) {
		String retval = null;

		if (_option.life == 0)// 零时长动画不处理
			return retval;

		// Progress is elapsed time over life. For example, life 1000 and 250 ms elapsed give 0.25,
		// which ExponentialOut turns into about 0.823. During the delay the value is negative, so
		// no frame is sent.
		float percent = (float) (time.getTime() - _startTime.getTime())
				/ _option.life;

		if (percent < 0) return retval;
		percent = Math.min(percent, 1);

		float schedule;
		// Only ExponentialOut has its own case here; every other easing value is applied linearly.
		switch (this.easing) {
		case ExponentialOut:
			schedule = Easing.ExponentialOut(percent);
			break;
		default://Linear
			schedule = percent;
			break;
		}

		_option.callback.onframe(_option.target, schedule, parameter);

		// 结束帧处理
		if (percent >= 1) {
			if (_option.loop) {
				this.restart();
				retval = "restart";
			} else {
				this._needsRemove = true;
				retval = "destroy";
			}
		}

		return retval;
	}

	public void restart() {
		long now = new Date().getTime();
		// Keeps the next cycle on a life boundary. For example, life 1000, start 0 and now 2300
		// give remainder 300, so the new start is 2000 plus gap.
		int remainder = (int) (now - this._startTime.getTime()) % _option.life;
		this._startTime.setTime(now - remainder + _option.gap);
	}
}
