/*
 * Builds a 4x4 column-major rotation matrix from three Euler angles in radians.
 */
package com.taobao.taopai.stage;

public class GeometryUtil
{
	public static void
	setRotateEulerYXZ(
		final float rm[], final int rmOffset,
		final double xRadians,
		final double yRadians,
		final double zRadians)
	{
		// column major
		// 0 4 8 12
		// 1 5 9 13
		// 2 6 10 14
		// 3 7 11 15

		// row major
		// 0 1 2 3
		// 4 5 6 7
		// 8 9 10 11
		// 12 13 14 15

		final double sx = Math.sin(xRadians); // alpha
		final double cx = Math.cos(xRadians);
		final double sy = Math.sin(yRadians); // beta
		final double cy = Math.cos(yRadians);
		final double sz = Math.sin(zRadians); // gamma
		final double cz = Math.cos(zRadians);

		// Each element sits at rmOffset + row + (column << 2), so (0<<2) fills column 0 at
		// rmOffset..rmOffset+3. The array needs rmOffset+16 slots. With all angles 0, cy*cz is 1
		// and sx*sy*sz is 0, so the result is the identity.
		rm[rmOffset+0+(0<<2)] = (float)(cy*cz - sx*sy*sz);
		rm[rmOffset+1+(0<<2)] = (float)(cy*sz + sx*sy*cz);
		rm[rmOffset+2+(0<<2)] = (float)(-cx*sy);
		rm[rmOffset+3+(0<<2)] = 0;

		rm[rmOffset+0+(1<<2)] = (float)(-cx*sz);
		rm[rmOffset+1+(1<<2)] = (float)(cx*cz);
		rm[rmOffset+2+(1<<2)] = (float)(sx);
		rm[rmOffset+3+(1<<2)] = 0;

		rm[rmOffset+0+(2<<2)] = (float)(sy*cz + sx*cy*sz);
		rm[rmOffset+1+(2<<2)] = (float)(sy*sz - sx*cy*cz);
		rm[rmOffset+2+(2<<2)] = (float)(cx*cy);
		rm[rmOffset+3+(2<<2)] = 0;

		// The translation column is zeroed and w is 1, so the matrix is a pure rotation.
		rm[rmOffset+0+(3<<2)] = 0;
		rm[rmOffset+1+(3<<2)] = 0;
		rm[rmOffset+2+(3<<2)] = 0;
		rm[rmOffset+3+(3<<2)] = 1;
	}
};
