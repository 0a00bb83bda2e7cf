/*
 * Integer trigonometry and arithmetic helpers. sin and cos read a 91-entry table indexed by whole
 * degrees, isqrt computes an integer square root bit by bit, and min returns the smaller int.
 */
package unnamed;

import calrarel.CalraRel;

public final class Trig
{
	private static int[] sinTable;

	static
	{
		CalraRel.classLoaded("be");
		sinTable = new int[]{
				     0,
				17,     35,     52,     70,     87,
				105,    122,    139,    156,    174,
				191,    208,    225,    242,    259,
				276,    292,    309,    326,    342,
				358,    375,    391,    407,    423,
				438,    454,    469,    485,    500,
				515,    530,    545,    559,    574,
				588,    602,    616,    629,    643,
				656,    669,    682,    695,    707,
				719,    731,    743,    755,    766,
				777,    788,    799,    809,    819,
				829,    839,    848,    857,    866,
				875,    883,    891,    899,    906,
				914,    921,    927,    934,    940,
				946,    951,    956,    961,    966,
				970,    974,    978,    982,    985,
				988,    990,    993,    995,    996,
				998,    999,    999,    1000,   1000
			};
	}

	/**
	 * Folds any angle into the first quadrant. A negative angle flips the sign; then 100 reads
	 * sinTable[80], 200 gives -sinTable[20] and 300 gives -sinTable[60].
	 */
	public static int sin(int deg)
	{
		int mult = 1;
		if (deg < 0)
		{
			deg = -deg;
			mult = -1;
		}
		while (deg >= 360) deg -= 360;
		if (deg >= 0 && deg < 90) return (mult * sinTable[deg]);
		if (deg >= 90 && deg < 180) return (mult * sinTable[180 - deg]);
		if (deg >= 180 && deg < 270) return ((-mult) * sinTable[deg - 180]);
		if (deg >= 270 && deg < 360) return ((-mult) * sinTable[360 - deg]);
		return 1001;
	}

	public static int cos(int deg)
	{
		return sin(90 - deg);
	}

	/**
	 * Builds the root one bit at a time from 2^15 down. Since q equals 2^b, temp is (sq+q)^2 -
	 * sq^2, the extra amount needed to add bit q. For x = 10, bits 2 and 1 fit, leaving remainders
	 * 6 and then 1, so the result is 3.
	 */
	public static int isqrt(int x)
	{
		int sq = 0;
		int q = 32768;
		int b = 15;
		do
		{
			int temp = ((sq + sq + q) << b);
			if (x >= temp)
			{
				x -= temp;
				sq |= q;
			}
			b--;
		}
		while ((q >>= 1) != 0);
		return sq;
	}

	public static int min(int a, int b)
	{
		return ((a < b) ? a : b);
	}

	/**
	 * Repeats the static initializer's work.
	 */
	public static void staticClinitSuperClone()
	{
		CalraRel.classLoaded("be");
		sinTable = new int[]{0, 17, 35, 52, 70, 87, 105, 122, 139, 156, 174, 191, 208, 225, 242, 259, 276, 292, 309, 326, 342, 358, 375, 391, 407, 423, 438, 454, 469, 485, 500, 515, 530, 545, 559, 574, 588, 602, 616, 629, 643, 656, 669, 682, 695, 707, 719, 731, 743, 755, 766, 777, 788, 799, 809, 819, 829, 839, 848, 857, 866, 875, 883, 891, 899, 906, 914, 921, 927, 934, 940, 946, 951, 956, 961, 966, 970, 974, 978, 982, 985, 988, 990, 993, 995, 996, 998, 999, 999, 1000, 1000};
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
