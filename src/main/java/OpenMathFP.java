/**
 * Fixed point arithmetic with 13 fraction bits: 1.0 is 8192, pi/2 is 12867 and 2 pi 51470. Products
 * and quotients go through long, so values up to about 260000 keep their precision. Angles are
 * radians in fixed point, except setVect, which takes whole degrees.
 */
public class OpenMathFP
{
	public static final int PRECISION = 13;
	public static final int ONE = 1 << PRECISION;
	private static final int HALF = ONE >> 1;

	/**
	 * The result of setVect, in whole pixels.
	 */
	public static int iX_vect;
	public static int iY_vect;

	public static int toFP(int i)
	{
		return i << PRECISION;
	}

	/**
	 * Decimal text such as "0.035" or "-1.5". Digits past the precision are dropped.
	 */
	public static int toFP(String s)
	{
		boolean negative = s.startsWith("-");
		if (negative)
		{
			s = s.substring(1);
		}
		int dot = s.indexOf('.');
		String whole = dot < 0 ? s : s.substring(0, dot);
		String fraction = dot < 0 ? "" : s.substring(dot + 1);
		long value = whole.length() > 0 ? Long.parseLong(whole) << PRECISION : 0;
		if (fraction.length() > 0)
		{
			long scale = 1;
			for (int i = 0; i < fraction.length(); i++)
			{
				scale *= 10;
			}
			value += (Long.parseLong(fraction) << PRECISION) / scale;
		}
		return (int) (negative ? -value : value);
	}

	/**
	 * Drops the fraction, rounding down: -0.5 gives -1.
	 */
	public static int toInt(int fp)
	{
		return fp >> PRECISION;
	}

	/**
	 * The nearest whole value, still in fixed point; halves round up.
	 */
	public static int round(int fp)
	{
		return (fp + HALF) & ~(ONE - 1);
	}

	public static int mul(int a, int b)
	{
		return (int) (((long) a * b) >> PRECISION);
	}

	public static int div(int a, int b)
	{
		return (int) (((long) a << PRECISION) / b);
	}

	public static int abs(int fp)
	{
		return fp < 0 ? -fp : fp;
	}

	/**
	 * Integer square root of the value scaled up by ONE, so the result is in fixed point again.
	 * Negative values give 0.
	 */
	public static int sqrt(int fp)
	{
		if (fp <= 0)
		{
			return 0;
		}
		return (int) isqrt((long) fp << PRECISION);
	}

	/**
	 * The whole square root of n, rounded down.
	 */
	static long isqrt(long n)
	{
		long r = (long) Math.sqrt((double) n);
		// corrects the floating point estimate to the exact floor
		while (r * r > n)
		{
			r--;
		}
		while ((r + 1) * (r + 1) <= n)
		{
			r++;
		}
		return r;
	}

	public static int sin(int angle)
	{
		return (int) Math.floor(Math.sin((double) angle / ONE) * ONE + 0.5);
	}

	public static int cos(int angle)
	{
		return (int) Math.floor(Math.cos((double) angle / ONE) * ONE + 0.5);
	}

	/**
	 * The vector of the given length at the given angle in degrees, 0 pointing right and 90 down,
	 * left in iX_vect and iY_vect.
	 */
	public static void setVect(int degrees, int length)
	{
		int angle = div(mul(toFP(degrees), 25735), toFP(180));
		iX_vect = toInt(round(cos(angle) * length));
		iY_vect = toInt(round(sin(angle) * length));
	}
}
