/*
 * Runs keyframe animations. Animation holds a list of clips and, on each frame while running, does
 * four things in order: it steps every clip with the current time, calls the stage's frame hook,
 * drops clips that report needsRemove, and only then hands each collected destroy or restart event
 * to that clip's callback. Deferred, made by animate, gathers keyframes per property with
 * when_add_track, and start_track_to_clip turns each property's list into one Clip whose callback
 * is the Deferred itself. Deferred.onframe maps a percent to a keyframe segment and writes a
 * linear or Catmull-Rom value through the getter/setter callback.
 */
package zrender.animation;

import echart.util.EnumAnimationPropName;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import zrender.shape.Position;
import zrender.shape.Scale;
import zrender.shape.ShapeBase;

/**
 * 动画主类
 */
public class Animation {
	/**
	 * Construction options; the constructor reads only their stage.
	 */
	AnimationOption _option = null;
	/**
	 * Stage whose update hook is called once per frame; update dereferences it, so the options
	 * passed in must carry a stage before any frame runs.
	 */
	AnimationStage _stage = null;

	/**
	 * 存储所有动画片段
	 */
	ArrayList<Clip> _clips = new ArrayList<Clip>();

	/**
	 * 是否在帧驱动之中；
	 * 是的话为 true, 则每次调用 帧驱动函数，否则不调用
	 */
	Boolean _running = false;

	/**
	 * 记录动画执行的时间(类似stopwatch一类的仪表)
	 */
	Date _time = new Date();

	/**
	 * 帧驱动入口，执行一次 step
	 */
	public void requestAnimationFrame() {
		// Runs a single frame; the caller has to invoke it again for every following frame.
		step();
	}

	/**
	 * 每帧更新结束后的回调，默认不做任何事
	 */
	public void onframe(double delta) {
	}

	/**
	 * 	时间帧，运行中时更新动画
	 */
	public void step() {
		// Frames are ignored unless start has set the flag; stop clears it, which leaves clips in
		// the list without stepping them.
		if (_running) {
			update();
		}
	}

	/**
	 * 派发事件，默认不做任何事
	 */
	public void dispatch(String name, double delta) {
	}

	/**
	 * @constructor
	 * @param {Object} options
	 * @param {Object} [options.stage]           初始动画幕
	 *
	 */
	public Animation(AnimationOption options) {
		_option = options;
		// The stage is copied here, so replacing options._stage later has no effect on this
		// instance.
		_stage = options._stage;
	}

	/**
	 * 添加clip
	 *
	 */
	public void add(Clip clip) {
		// A clip added while update is stepping clips is not stepped in that frame, since the loop
		// bound was taken before, but it is kept when the list is rebuilt.
		_clips.add(clip);
	}

	/**
	 * 移除clip
	 */
	public void remove(Clip clip) {
		// Removes the first equal entry; if called from a destroy or restart callback it acts on
		// the list that update has already rebuilt.
		_clips.remove(clip);
	}

	/**
	 * * 更新动画尝试
	 */
	public void update() {
		Date time = new Date();
		// Milliseconds since the previous frame, or since start for the first frame; passed to
		// onframe at the end.
		long delta = time.getTime() - _time.getTime();
		int len = _clips.size();

		ArrayList<String> deferredEvents = new ArrayList<String>();
		ArrayList<Clip> deferredClips = new ArrayList<Clip>();
		int i;
		// Every clip is stepped with the same timestamp, so all clips in a frame see one time.
		for (i = 0; i < len; i++) {
			Clip clip = _clips.get(i);
			String e = clip.step(time);
			// 收集需要回调的clip，在全部clip step完成后调用
			if (e != null && e.length() > 0) {
				deferredClips.add(clip);
				deferredEvents.add(e);
			}
		}
		// The stage hook runs after all clips have stepped and before removals or callbacks.
		if (_stage.update != null) {
			_stage.update.getFrameCallback();
		}

		// 收集的过程中可能有clip添加进来，不能在循环中做
		ArrayList<Clip> lst = new ArrayList<Clip>();
		int count = _clips.size();

		for (i = 0; i < count; i++) {
			Clip clip = _clips.get(i);
			// Clips that finished in this frame are dropped here, before their destroy events are
			// delivered.
			if (clip.needsRemove() == false) {
				lst.add(clip);
			}
		}
		// The list is swapped for the filtered copy instead of being filtered in place, so removal
		// never shifts indices during iteration.
		_clips = null;
		_clips = lst;

		len = deferredEvents.size();
		for (i = 0; i < len; i++) {
			// Events are delivered in clip order; strings other than destroy and restart are
			// collected but ignored.
			if ( deferredEvents.get(i).equals("destroy") ){
				deferredClips.get(i)._option.callback.ondestory( deferredClips.get(i)._option.target );
			}
			else if ( deferredEvents.get(i).equals("restart") ){
				deferredClips.get(i)._option.callback.onrestart( deferredClips.get(i)._option.target );
			}
		}

		deferredEvents.clear();
		deferredClips.clear();

		// The stored time is the timestamp taken at the start of this frame, so time spent inside
		// update counts toward the next delta.
		this._time = time;
		this.onframe(delta);
	}

	/**
	 * 	开启动画
	 */
	public void start() {
		// Resetting the clock keeps the first delta after start from including the time spent
		// stopped.
		this._running = true;
		this._time = null;
		this._time = new Date();
	}

	/**
	 * 停止动画
	 */
	public void stop() {
		this._running = false;
	}

	/**
	 * 	清除动画片段
	 */
	public void clear() {
		// Cleared clips are never stepped again, so no destroy event and no Deferred done callback
		// comes from them.
		_clips.clear();
	}

	/**
	 *
	 * 动画实现 .
	 */
	public Deferred animate(ShapeBase shape, Object target, Boolean loop, AnimationGetterSetterCallback getset_callback) {
		// The Deferred only records keyframes; no clip joins this animation until
		// start_track_to_clip is called on it.
		Deferred deferred = new Deferred(shape, target, loop, getset_callback);
		deferred._animation = this;

		return deferred;
	}

	/**
	 * 	浮点的插值函数
	 */
	public static float s_interpolateNumber(float start, float end, float percent) {
		// Linear blend: start 10, end 20, percent 0.25 gives (20 - 10) * 0.25 + 10 = 12.5; a
		// percent outside 0 to 1 extrapolates.
		return (end - start) * percent + start;
	}

	/**
	 * 	内插一个数组
	 */
	public static float[] s_interpolateArray(float[/* len */] start, float[/* len */] end, float percent) {
		// Length comes from start, so end needs at least as many elements.
		int len = start.length;
		float[/* len */] result = new float[len];
		for (int i = 0; i < len; i++) {
			result[i] = s_interpolateNumber(start[i], end[i], percent);
		}

		return result;
	}

	/**
	 * 	内插缩放的每一个分量
	 */
	public static Scale s_interpolateArray_Scale(Scale start, Scale end, float percent) {
		// All four Scale fields are blended independently with the same percent.
		Scale result = new Scale();
		result.x_ratio = s_interpolateNumber(start.x_ratio, end.x_ratio, percent);
		result.y_ratio = s_interpolateNumber(start.y_ratio, end.y_ratio, percent);

		result.x = s_interpolateNumber(start.x, end.x, percent);
		result.y = s_interpolateNumber(start.y, end.y, percent);

		return result;
	}

	/**
	 * 	内插一个二维数组
	 */
	public static float[/* len */][/* len2 */] s_interpolateArray2(float[/* len */][/* len2 */] start, float[/* len */][/* len2 */] end, float percent) {
		int len = start.length;
		// Every row is sized from start[0], so start needs at least one row and all rows are taken
		// to be equally long.
		int len2 = start[0].length;
		float[/* len */][/* len2 */] result = new float[len][];
		for (int i = 0; i < len; i++) {
			result[i] = new float[len2];
			for (int j = 0; j < len2; j++) {
				result[i][j] = s_interpolateNumber(start[i][j], end[i][j], percent);
			}
		}

		return result;
	}

	/**
	 * 	内插一个点列表
	 */
	public static ArrayList<Position> s_interpolateArray2_PositionList(List<Position> start, List<Position> end, float percent) {
		int i;
		// A new Position list is built, so the keyframe lists are left unchanged.
		int len = start.size();
		ArrayList<Position> result = new ArrayList<Position>();

		for (i = 0; i < len; i++) {
			float x = s_interpolateNumber(start.get(i).x, end.get(i).x, percent);
			float y = s_interpolateNumber(start.get(i).y, end.get(i).y, percent);

			result.add(new Position(x, y));
		}

		return result;
	}

	/**
	 * 按元素对四个 float 数组做 Catmull-Rom 插值
	 */
	public static TrackValue s_catmullRomInterpolateArray(TrackValue first, TrackValue second, TrackValue third, TrackValue fourth, float t, float tSquared, float tCubed) {
		// Result is tagged dim 1 with ar_value filled, the shape onframe selects for
		// one-dimensional tracks without a scale.
		int len = first.ar_value.length;
		TrackValue value = new TrackValue();
		value.dim = 1;
		value.ar_value = new float[len];

		for (int i = 0; i < len; i++) {
			value.ar_value[i] = s_catmullRomInterpolate(first.ar_value[i], second.ar_value[i], third.ar_value[i], fourth.ar_value[i], t, tSquared, tCubed);
		}

		return value;
	}

	/**
	 * Spline counterpart of s_interpolateArray_Scale: each of the four Scale fields goes through
	 * s_catmullRomInterpolate, and the result is tagged dim 1 with scale set.
	 */
	public static TrackValue s_catmullRomInterpolateArray_Scale(TrackValue first, TrackValue second, TrackValue third, TrackValue fourth, float t, float tSquared, float tCubed) {
		TrackValue value = new TrackValue();
		value.dim = 1;
		value.scale = new Scale();

		value.scale.x_ratio = s_catmullRomInterpolate(first.scale.x_ratio, second.scale.x_ratio, third.scale.x_ratio, fourth.scale.x_ratio, t, tSquared, tCubed);
		value.scale.y_ratio = s_catmullRomInterpolate(first.scale.y_ratio, second.scale.y_ratio, third.scale.y_ratio, fourth.scale.y_ratio, t, tSquared, tCubed);

		value.scale.x = s_catmullRomInterpolate(first.scale.x, second.scale.x, third.scale.x, fourth.scale.x, t, tSquared, tCubed);
		value.scale.y = s_catmullRomInterpolate(first.scale.y, second.scale.y, third.scale.y, fourth.scale.y, t, tSquared, tCubed);

		return value;
	}

	/**
	 * 按元素对四个二维 float 数组做 Catmull-Rom 插值
	 */
	public static TrackValue s_catmullRomInterpolateArray2(TrackValue first, TrackValue second, TrackValue third, TrackValue fourth, float t, float tSquared, float tCubed) {
		int len = first.ar2_value.length;
		// Columns are sized from first.ar2_value[0]; the result is tagged dim 2 with ar2_value
		// set.
		int len2 = first.ar2_value[0].length;
		TrackValue value = new TrackValue();
		value.dim = 2;
		value.ar2_value = new float[len][];

		for (int i = 0; i < len; i++) {
			value.ar2_value[i] = new float[len2];

			for (int j = 0; j < len2; j++) {
				value.ar2_value[i][j] = s_catmullRomInterpolate(first.ar2_value[i][j], second.ar2_value[i][j], third.ar2_value[i][j], fourth.ar2_value[i][j], t, tSquared, tCubed);
			}
		}

		return value;
	}

	/**
	 * 对四个点列表逐点做 Catmull-Rom 插值
	 */
	public static TrackValue s_catmullRomInterpolateArray2_PointList(TrackValue first, TrackValue second, TrackValue third, TrackValue fourth, float t, float tSquared, float tCubed) {
		// Length comes from first, so the other three lists need at least as many points; the
		// result is dim 2 with ar_position set.
		int len = first.ar_position.size();
		TrackValue value = new TrackValue();
		value.dim = 2;
		value.ar_position = new ArrayList<Position>();

		for (int i = 0; i < len; i++) {
			float x = s_catmullRomInterpolate(first.ar_position.get(i).x, second.ar_position.get(i).x, third.ar_position.get(i).x, fourth.ar_position.get(i).x, t, tSquared, tCubed);
			float y = s_catmullRomInterpolate(first.ar_position.get(i).y, second.ar_position.get(i).y, third.ar_position.get(i).y, fourth.ar_position.get(i).y, t, tSquared, tCubed);
			Position position = new Position();
			position.x = x;
			position.y = y;

			value.ar_position.add(position);
		}

		return value;
	}

	/**
	 * 插值 float 类型 一个点
	 */
	public static float s_catmullRomInterpolate(float first, float second, float third, float fourth, float t, float tSquared, float tCubed) {
		float result;
		// Hermite form of Catmull-Rom: the tangents at second and third are half of third-first
		// and fourth-second, and the cubic runs from second at t=0 to third at t=1. Example: 0, 0,
		// 10, 10 at t=0.5 gives tangents 5 and 5, h1=-10, h2=15, h3=5, h4=0, so -1.25 + 3.75 + 2.5
		// = 5.
		float tension = (third - first) * 0.5f;
		float tension1 = (fourth - second) * 0.5f;
		float h1 = (second - third) * 2.0f + tension + tension1;
		float h2 = -3.0f * (second - third) - 2.0f * tension - tension1;
		float h3 = tension;
		float h4 = second;

		result = h1 * tCubed + h2 * tSquared + h3 * t + h4;

		return result;
	}

	/**
	 * 动画Deferred 类，负责管理动画生成等
	 */
	public class Deferred implements ClipCallback {
		/**
		 * Owning animation, set by animate; clips are added to it and removed from it here.
		 */
		public Animation _animation;

		/**
		 * 动画作用的目标
		 */
		private Object _target = null;

		private Boolean _loop = false;

		/**
		 * Clips created and not yet destroyed; when ondestory brings this to zero, the done
		 * callbacks run.
		 */
		private int _clipCount = 0;
		/**
		 * Delay in ms copied into each clip option, so it must be set before start_track_to_clip.
		 */
		private int _delay = 0;
		/**
		 * Keyframe list per property, in insertion order.
		 */
		private HashMap<EnumAnimationPropName, List<Track>> _tracks = new HashMap<EnumAnimationPropName, List<Track>>();
		public ShapeBase _shape = null;
		private AnimationGetterSetterCallback _getset_callback = null;

		private ArrayList<AnimationDoneCallback> _doneList = null;
		/**
		 * Clips created by this Deferred, kept so stop can remove them from the animation.
		 */
		private ArrayList<Clip> _clipList = null;

		/**
		 * @contructor
		 * @param shape 执行动画的形状
		 * @param other_target 目标
		 * @param loop 是否循环
		 * @param getset_callback 读取和设置目标属性值的回调
		 */
		public Deferred(ShapeBase shape, Object other_target, Boolean loop, AnimationGetterSetterCallback getset_callback) {
			_shape = shape;
			_target = other_target;
			_loop = loop;
			_getset_callback = getset_callback;

			_doneList = new ArrayList<AnimationDoneCallback>();
			_clipList = new ArrayList<Clip>();
		}

		/**
		 * 添加动画属性的key，和对应的关键帧列表
		 */
		public Deferred when_add_track(int time, HashMap<EnumAnimationPropName, TrackValue> props) {
			for ( EnumAnimationPropName propName : props.keySet() ) {
				if (!_tracks.containsKey(propName) ) {
					_tracks.put(propName, new LinkedList<Track>());

					// When a property's first keyframe is at a nonzero time, a time-0 keyframe
					// holding the value read through OnGet is put in front, so the track starts
					// from the target's current value.
					if (time != 0) {
						Track track = new Track();
						track.time = 0;
						track.value = this._getset_callback.OnGet( _target, propName );
						_tracks.get(propName).add( track );
					}
				}

				// Keyframes are appended in call order, so times should grow across calls: the
				// last becomes the clip life and onframe scans percents in order. Two keyframes at
				// one time give a zero-length segment that onframe skips.
				Track track = new Track();
				track.time = time;
				track.value = props.get(propName);
				_tracks.get(propName).add( track );
			}
			// Returns this so calls can chain with delay, done and start_track_to_clip.
			return this;
		}

		/**
		 * 动画片段重启回调
		 * @param target
		 */
		@Override
		public void onrestart(Object target) {
		}

		/**
		 * 动画片段销毁回调
		 * @param target
		 */
		@Override
		public void ondestory(Object target) {
			// Cleanup when animation is done.
			// Which includes two cases.
			// One is animation being stopped.
			// The other is animation being finished.
			this._clipCount--;
			// Done callbacks run only once the last clip is destroyed; the track map is replaced
			// first, so a callback that adds keyframes starts from an empty set.
			if (this._clipCount == 0) {
				this._tracks = new HashMap<EnumAnimationPropName, List<Track>>();
				int len = this._doneList.size();
				for (int i = 0; i < len; i++) {
					this._doneList.get(i).OnDone(this);
				}
			}

		}

		/**
		 * 每次动画帧的回调.
		 */
		@Override
		public void onframe(Object target, float percent, FrameParameter parameter) {
			// Finds segment i with kfPercents[i] <= percent < kfPercents[i+1], starting from the
			// segment cached on the previous frame, then writes the value interpolated inside it.
			int i;
			// Find the range keyframes
			// 这里需要找到percent所在的range

			// Optimize for animate.
			// Can skip search key from the beginning.
			if (percent < parameter.cachePercent) {
				// Start from next key
				int start = Math.min(parameter.cacheKey + 1, parameter.trackLen - 1 );
				// Percent went down, so the search runs backward from one past the cached key to
				// the last keyframe at or below percent.
				int ii;
				for (ii = start; ii >= 0; ii--) {
					if (parameter.kfPercents.get(ii) <= percent ) {
						break;
					}
				}
				i = Math.min(ii, parameter.trackLen - 2 );
			} else {
				int ii;
				for (ii = parameter.cacheKey ; ii < parameter.trackLen ; ii++) {
					if (parameter.kfPercents.get(ii) > percent) {
						break;
					}
				}
				// Example: kfPercents 0, 0.5, 1 and percent 0.7: the scan stops at index 2, so i=1
				// and below w=(0.7-0.5)/0.5=0.4; at percent 1 the scan runs to 3 and clamping to
				// trackLen-2 still gives i=1, keeping i+1 valid.
				i = Math.min(ii - 1, parameter.trackLen - 2 );
			}
			// Cache the key for least value greater than the range percent.
			// Optimize the loop search for next frame in next range.
			parameter.cacheKey = i;
			parameter.cachePercent = percent;

			// Convert percent to range percent
			float range = (parameter.kfPercents.get(i+1) -  parameter.kfPercents.get(i));
			// Zero-length segment from duplicate keyframe times: nothing is written this frame and
			// no division by zero happens.
			if (range == 0) {
				return;
			}
			float w = (percent -  parameter.kfPercents.get(i)) / range;
			// Calculate value
			if (parameter.useSpline) {
				TrackValue p1 = parameter.kfValues.get(i);
				// Neighbours are clamped at the ends by repeating the first or last keyframe, so
				// the curve still runs from p1 at w=0 to p2 at w=1.
				TrackValue p0 = parameter.kfValues.get((i == 0) ? i : i - 1);
				TrackValue p2 = parameter.kfValues.get((i > parameter.trackLen - 2) ? parameter.trackLen - 1 : i + 1);
				TrackValue p3 = parameter.kfValues.get((i > parameter.trackLen - 3) ? parameter.trackLen - 1 : i + 2);

				// The shape comes from p0's dim and which field is set: scale or ar_value for dim
				// 1, ar_position or ar2_value for dim 2, and the scalar value otherwise. All four
				// keyframes must share that shape.
				if (p0.dim == 1) {
					if ( p0.scale != null) {
						TrackValue value = s_catmullRomInterpolateArray_Scale(p0, p1, p2, p3, w, w * w, w * w * w);

						_getset_callback.OnSet(target, parameter.propName, value);
					} else {
						TrackValue value = s_catmullRomInterpolateArray(p0, p1, p2, p3, w, w * w, w * w * w);

						_getset_callback.OnSet(target, parameter.propName, value);
					}
				} else if (p0.dim == 2) {
					if (p0.ar_position != null) {
						TrackValue value = s_catmullRomInterpolateArray2_PointList(p0, p1, p2, p3, w, w * w, w * w * w);

						_getset_callback.OnSet(target, parameter.propName, value);
					} else {
						TrackValue value = s_catmullRomInterpolateArray2(p0, p1, p2, p3, w, w * w, w * w * w);

						_getset_callback.OnSet(target, parameter.propName, value);
					}
				} else {
					TrackValue value = new TrackValue();
					value.value = s_catmullRomInterpolate(
							p0.value,
							p1.value,
							p2.value,
							p3.value,
							w, w * w, w * w * w
					);

					_getset_callback.OnSet(target, parameter.propName, value);
				}
			} else {
				// The linear path uses the same shape selection on keyframe i and blends it with
				// keyframe i+1 at w.
				if (parameter.kfValues.get(i).dim == 1) {
					if (parameter.kfValues.get(i).scale != null) {
						TrackValue value = new TrackValue();
						value.dim = 1;
						value.scale = s_interpolateArray_Scale(parameter.kfValues.get(i).scale, parameter.kfValues.get(i + 1).scale, w);

						_getset_callback.OnSet(target, parameter.propName, value);
					} else {
						TrackValue value = new TrackValue();
						value.dim = 1;
						value.ar_value = s_interpolateArray(parameter.kfValues.get(i).ar_value, parameter.kfValues.get(i + 1).ar_value, w);

						_getset_callback.OnSet(target, parameter.propName, value);
					}
				} else if (parameter.kfValues.get(i).dim == 2) {
					if (parameter.kfValues.get(i).ar_position != null) {
						TrackValue value = new TrackValue();
						value.dim = 2;
						value.ar_position = s_interpolateArray2_PositionList(parameter.kfValues.get(i).ar_position, parameter.kfValues.get(i + 1).ar_position, w);

						_getset_callback.OnSet(target, parameter.propName, value);
					} else {
						TrackValue value = new TrackValue();
						value.dim = 2;
						value.ar2_value = s_interpolateArray2(parameter.kfValues.get(i).ar2_value, parameter.kfValues.get(i + 1).ar2_value, w);

						_getset_callback.OnSet(target, parameter.propName, value);
					}
				} else {
					/**
					 * 新建一个 value 以写入
					 */
					TrackValue value = new TrackValue();
					value.value = s_interpolateNumber(parameter.kfValues.get(i).value, parameter.kfValues.get(i + 1).value, w);

					_getset_callback.OnSet(target, parameter.propName, value);
				}
			}
		}

		/**
		 * 开始执行动画
		 *
		 */
		public Deferred start_track_to_clip(EnumEasingType easing) {
			// Spline is applied by onframe's interpolation, not as a clip easing.
			Boolean useSpline = (easing == EnumEasingType.Spline) ? true : false;

			// One clip per property, each with its own keyframe list and life.
			for ( EnumAnimationPropName propName : _tracks.keySet() ) {
				_createTrackClip(_tracks.get(propName), propName, this, easing, useSpline);
			}

			return this;
		}

		/**
		 * 停止动画
		 */
		public void stop() {
			// Removed clips are no longer stepped by update, so no destroy event comes from them
			// afterward and done callbacks are not reached through them.
			for (int i = 0; i < _clipList.size(); i++) {
				Clip clip = _clipList.get(i);
				_animation.remove(clip);
			}

			_clipList = new ArrayList<Clip>();
		}

		/**
		 * 延迟一定时间 执行动画 默认单位为ms
		 */
		public Deferred delay(int time) {
			// Read only when clips are created, so it affects only clips made by later
			// start_track_to_clip calls.
			this._delay = time;
			return this;
		}

		/**
		 * 执行完成后的回调
		 */
		public Deferred done(AnimationDoneCallback func) {
			// Callbacks run in registration order when the clip count reaches zero.
			this._doneList.add(func);
			return this;
		}

		/**
		 * 为一个属性的关键帧列表创建动画片段
		 */
		protected void _createTrackClip(List<Track> keyframes, EnumAnimationPropName propName, Deferred self, EnumEasingType easing, Boolean useSpline) {
			int trackLen = keyframes.size();

			// A property with no keyframes gets no clip and is not counted.
			if (trackLen > 0) {
				FrameParameter frame_parameter = new FrameParameter();

				frame_parameter.propName = propName;
				frame_parameter.trackLen = trackLen;
				frame_parameter.useSpline = useSpline;

				// The last keyframe time is the track length in ms and becomes the clip life.
				float trackMaxTime = keyframes.get(trackLen - 1).time;

				for (int i = 0; i < trackLen; i++) {
					// Percents of each keyframe
					if (trackMaxTime != 0) {
						// Times become fractions of the last one: times 0, 500, 1000 give percents
						// 0, 0.5, 1, the values onframe searches.
						frame_parameter.kfPercents.add(keyframes.get(i).time / trackMaxTime);
					}

					TrackValue value = keyframes.get(i).value;

					frame_parameter.kfValues.add(value);
				}

				ClipOption clipOption = new ClipOption();
				clipOption.target = self._target;
				clipOption.life = (int) trackMaxTime;
				clipOption.loop = self._loop;
				clipOption.delay = self._delay;
				// update routes this clip's destroy and restart events to this Deferred through
				// this callback.
				clipOption.callback = this;

				Clip clip = new Clip(clipOption);

				// None leaves the clip's own easing, and Spline is handled in onframe instead.
				if (easing != EnumEasingType.None && easing != EnumEasingType.Spline) {
					clip.easing = easing;
				}

				// The FrameParameter carries the keyframes plus the cacheKey and cachePercent
				// search state that onframe reads and updates.
				clip.parameter = frame_parameter;

				this._clipList.add(clip);
				// Counted as each clip is created, so ondestory's countdown covers every clip.
				this._clipCount++;

				this._animation.add(clip);
			}
		}
	}
}
