/*
 * Two-dimensional arithmetic on Position objects. Most methods write into a caller-supplied out
 * and return it, while Creat, Sub and Scale allocate a new Position. Length truncates to an int,
 * and Normalize divides by that truncated value.
 */
package zrender.tool;

import zrender.shape.Position;

public class vector {
	public Position Creat( int x, int y) {
		Position out = new Position();
		// Negative coordinates are clamped to 0.
		out.x =  x > 0 ? x : 0;
		out.y =  y > 0 ? y : 0;
		return out;
	}

	public void Copy( Position out,  Position v) {
		out.x = v.x;
		out.y = v.y;

	}

	public void Set( Position out,  int a,  int b) {
		out.x = a;
		out.y = b;
	}

	public void Add( Position out,  Position a,  Position b) {
		out.x = a.x + b.x;
		out.y = a.y + b.y;
	}

	public void scaleAndAdd( Position out,  Position a,  Position b,
			 int v) {
		// Because v is an int, only whole multiples of b are added.
		out.x = a.x + (b.x*v);
		out.y = a.y + (b.y*v);
	}

	public Position Sub( Position a,  Position b) {
			Position out=new Position();
		float x = a.x - b.x;
		float y = a.y - b.y;
			out.x = x;
			out.y = y;
			return out;
	}
	
	/**
	 * Truncates toward zero, so (1, 1) gives 1 rather than 1.414.
	 */
	public  static int  Length( Position v) {
		return (int)	Math.sqrt(LengthSquare(v));
	}

	public static float LengthSquare( Position v) {
		return v.x * v.x + v.y * v.y;
	}

	public  Position Mul( Position out,  Position a, Position b) {
		out.x = a.x * b.x;
		out.y = a.y * b.y;
		return out;
	}

	
	public Position Div( Position out, Position a,Position b) {
		// If either component of b is zero, out is returned unchanged.
		if (b.x != 0 && b.y != 0) {
			out.x = a.x / b.x;
			out.y = a.y / b.y;
		}
		return out;
	}

	public  float Dot(Position a, Position b) {
		return a.x * b.x + b.y * a.y;
	}

	public Position Scale( Position a, float b) {
		Position out = new Position();
		out.x = a.x * b;
		out.y = a.y * b;
		return out;
	}

	/**
	 * Only whole-number lengths give unit vectors: (3, 4) gives (0.6, 0.8), but (1, 1) is divided
	 * by 1 and stays (1, 1).
	 */
	public Position Normalize(Position a, Position v) {
		int d = Length(v);
		if (d == 0) {
			a.x = 0;
			a.y = 0;
		} else {
			a.x = v.x / d;
			a.y = v.y / d;
		}
		return a;
	}

	public float Distance(Position v1, Position v2) {
		return (float) Math.sqrt((v1.x - v2.x) * (v1.x - v2.x)
				+ (v1.y - v2.y) * (v1.y - v2.y));
	}

	public  float DistanceSquare(Position v1, Position v2) {
		return (v1.x - v2.x) * (v1.x - v2.x) + (v1.y - v2.y) * (v1.y - v2.y);
	}

	public  void Negate( Position a, Position b) {
		a.x = -b.x;
		a.y = -b.y;
	}

	/**
	 * Because t is an int, only v1 (t = 0), v2 (t = 1) or whole steps beyond them are produced.
	 */
	public  Position Lerp(Position out, Position v1, Position v2,
			 int t) {
		out.x = v1.x + t * (v2.x - v1.x);
		out.y = v1.y + t * (v2.y - v1.y);

		return out;
	}

	/**
	 * Treats m as a 2x3 affine matrix: x' = m0 x + m2 y + m4 and y' = m1 x + m3 y + m5.
	 */
	public  Position ApplyTransform(Position out,Position v,int[] m) {
		float x = v.x, y = v.y;
		out.x =  m[0] * x + m[2] * y + m[4];
		out.y =  m[1] * x + m[3] * y + m[5];
		return out;
	}

	public  Position Middle(Position out,Position v1, Position v2) {
		out.x = (v1.x + v2.x) / 2;
		out.y = (v1.y + v2.y) / 2;

		return out;
	}
	
	public float distance(Position v1, Position v2) {
		  return (float)Math.sqrt((v1.x - v2.x) * (v1.x - v2.x) + (v1.y - v2.y) * (v1.y - v2.y));
		}
}
