package zrender.animation;

import java.util.ArrayList;

import zrender.shape.Position;
import zrender.shape.Scale;

/**
 * Only the field matching the animated property's kind is meaningful. dim defaults to 0.
 */
public class TrackValue {
	public int dim = 0;
	public float value;// _value 在这个属性上的值
	public Scale scale;// _value 是scale的...
	public float[] ar_value;// _value 是rgba的...
	public float[][] ar2_value;// _value 是polygon的..
	public ArrayList<Position> ar_position;// _value 是position...

	public TrackValue() {
	}

	public TrackValue(int in_dim, float in_value) {
		dim = in_dim;
		value = in_value;
	}
}
