package unnamed;

import calrarel.CalraRel;

/**
 * Integer trigonometry in whole degrees, with results scaled by 1000, plus an integer square root.
 */
public final class Trig
{
	/**
	 * Sine of 0..90 degrees times 1000, so 91 entries. sin() folds every other angle onto this
	 * quarter.
	 */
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
		int[] temp = new int[]{
				     0,    305,   1218,   2739,   4866,
				7596,  10926,  14852,  19369,  24472,
				30154,  36408,  43227,  50603,  58526,
				66987,  75976,  85481,  95491, 105995,
			   116978, 128428, 140330, 152671, 165435,
			   178606, 192169, 206107, 220404, 235040,
			   250000, 265264, 280814, 296632, 312697,
			   328990, 345491, 362181, 379039, 396044,
			   413176, 430413, 447736, 465122, 482550,
			   500000, 517450, 534878, 552264, 569587,
			   586824, 603956, 620961, 637819, 654508,
			   671010, 687303, 703368, 719186, 734736,
			   750000, 764960, 779596, 793893, 807831,
			   821394, 834565, 847329, 859670, 871572,
			   883022, 894005, 904508, 914519, 924024,
			   933013, 941474, 949397, 956773, 963592,
			   969846, 975528, 980631, 985148, 989074,
			   992404, 995134, 997261, 998782, 999695
			};
	}

	/**
	 * Returns sine times 1000, in -1000..1000. Example: sin(30) = 500, sin(-30) = -500, sin(210) =
	 * -500.
	 */
	public static int sin(int deg)
	{
		int mult = 1;
		// Uses sin(-x) = -sin(x). Integer.MIN_VALUE stays negative after negation, so it falls
		// through every range below.
		if (deg < 0)
		{
			deg = -deg;
			mult = -1;
		}
		while (deg >= 360) deg -= 360;
		if (deg >= 0 && deg < 90) return (mult * sinTable[deg]);
		// Second quadrant mirrors the table.
		if (deg >= 90 && deg < 180) return (mult * sinTable[180 - deg]);
		// Third and fourth quadrants take the negated first-half value.
		if (deg >= 180 && deg < 270) return ((-mult) * sinTable[deg - 180]);
		if (deg >= 270 && deg < 360) return ((-mult) * sinTable[360 - deg]);
		// Reached only for Integer.MIN_VALUE, since every other input is already in 0..359 here.
		return 1001;
	}

	/**
	 * Example: cos(60) = sin(30) = 500. Negative results of 90 - deg are handled by sin().
	 */
	public static int cos(int deg)
	{
		return sin(90 - deg);
	}

	/**
	 * Bit-by-bit integer square root, rounded down. Example: isqrt(10) = 3. A negative x leaves sq
	 * at 0, so it returns 0.
	 */
	public static int isqrt(int x)
	{
		int sq = 0;
		int q = 32768;
		int b = 15;
		do
		{
			// Equals (sq + q)^2 - sq^2, because q == 1 << b. Setting bit q keeps sq^2 no larger
			// than the original x.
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

	public static void staticClinitSuperClone()
	{
		CalraRel.classLoaded("be");
		// Must reproduce the static initializer's table exactly, or sin() results change after
		// this runs.
		sinTable = new int[]{0, 17, 35, 52, 70, 87, 105, 122, 139, 156, 174, 191, 208, 225, 242, 259, 276, 292, 309, 326, 342, 358, 375, 391, 407, 423, 438, 454, 469, 485, 500, 515, 530, 545, 559, 574, 588, 602, 616, 629, 643, 656, 669, 682, 695, 707, 719, 731, 743, 755, 766, 777, 788, 799, 809, 819, 829, 839, 848, 857, 866, 875, 883, 891, 899, 906, 914, 921, 927, 934, 940, 946, 951, 956, 961, 966, 970, 974, 978, 982, 985, 988, 990, 993, 995, 996, 998, 999, 999, 1000, 1000};
		int[] temp = new int[]{0, 305, 1218, 2739, 4866, 7596, 10926, 14852, 19369, 24472, 30154, 36408, 43227, 50603, 58526, 66987, 75976, 85481, 95491, 105995, 116978, 128428, 140330, 152671, 165435, 178606, 192169, 206107, 220404, 235040, 250000, 265264, 280814, 296632, 312697, 328990, 345491, 362181, 379039, 396044, 413176, 430413, 447736, 465122, 482550, 500000, 517450, 534878, 552264, 569587, 586824, 603956, 620961, 637819, 654508, 671010, 687303, 703368, 719186, 734736, 750000, 764960, 779596, 793893, 807831, 821394, 834565, 847329, 859670, 871572, 883022, 894005, 904508, 914519, 924024, 933013, 941474, 949397, 956773, 963592, 969846, 975528, 980631, 985148, 989074, 992404, 995134, 997261, 998782, 999695};
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
