/*
 * Signed fixed-point arithmetic on plain ints with 12 fractional bits: a value v stands for
 * v/4096, so 4096 is 1.0. The static fields hold the format (bit count, fraction mask, decimal
 * scale and digit count, pi) and every method reads them. parseFixed turns decimal text into this
 * format, multiply and divide strip the signs and shift oversized operands down until the
 * intermediate products fit in 31 bits, and sqrt builds on divide.
 */
package unnamed;

public abstract class FixedMath
{
  private static int fracBits = 12;
  private static int decimals = 4;
  private static int one;
  private static int fractionMask;
  private static int scale;
  private static int shiftAmount;
  private static int piValue;
  private static int[] presets;
  public static int pi;

  static
  {
    one = 4096;
    fractionMask = 4095;
    scale = 10000;

    shiftAmount = 0;

    // 12868 / 4096 is about 3.1416, pi in this format.
    piValue = 12868;

    presets = new int[] {one, 11134, 30266, 82270, 223636};

    pi = piValue;
  }

  // The requested precision is ignored; the format is always 12 fractional bits.
  public static int initPrecision(int paramInt)
  {
    fracBits = 12;
    one = 1 << fracBits;
    // fracBits is fixed at 12, so the shift is 0 and pi keeps the value 12868.
    shiftAmount = 12 - fracBits;
    decimals = 0;
    scale = 1;
    int i = one;
    fractionMask = i - 1;
    pi = piValue >> shiftAmount;
    // Counts the decimal digits of one: 4096 becomes 409, 40, 4, then 0, four passes, so decimals
    // ends at 4 and scale at 10000, the same values the static block sets.
    while (i != 0)
    {
      i /= 10;
      decimals += 1;
      scale *= 10;
    }
    return decimals;
  }

  public static int shiftRight(int paramInt)
  {
    return paramInt >> fracBits;
  }

  public static int shiftLeft(int paramInt) {
    return paramInt << fracBits;
  }

  public static int parseFixed(String paramString) {
    int i = 0;
    // i is both the sign flag and the index where the integer digits start, so "-3" parses from
    // index 1.
    if (paramString.charAt(0) == '-') {
      i = 1;
    }
    // With no '.', str stays "-1", and the +1 below turns it into a fraction of 0.
    String str = "-1";

    int j = 0;

    if ((j = paramString.indexOf('.')) >= 0) {
      // Pads the fraction with zeros to exactly decimals digits, and the next step cuts longer
      // ones, so "1.5" gives "5000".
      for (str = paramString.substring(j + 1, paramString.length()); str.length() < decimals; str = new StringBuffer(String.valueOf(str)).append("0").toString());

      if (str.length() > decimals)
        str = str.substring(0, decimals);
    }
    else {
      j = paramString.length();
    }
    int k = 0;
    // An empty integer part, as in ".5" or "-.5", leaves k at 0 instead of parsing "".
    if (i != j) {
      k = Integer.parseInt(paramString.substring(i, j));
    }

    int l = Integer.parseInt(str) + 1;

    // Example "1.5": l = 5001, (5001 << 12) / 10000 = 2048, plus 1 << 12 gives 6144, which is 1.5.
    // The sign is applied only afterwards, to the whole value.
    int i1 = (k << fracBits) + (l << fracBits) / scale;
    if (i == 1) {
      i1 = -i1;
    }
    return i1;
  }

  private static int max(int paramInt1, int paramInt2) {
    if (paramInt1 >= paramInt2) {
      return paramInt1;
    }
    return paramInt2;
  }

  public static int multiply(int paramInt1, int paramInt2)
  {
    int k = 0;
    int m = 0;
    int i = fracBits;
    int n = fractionMask;
    // An operand with no fraction bits is an exact integer, so a plain int product keeps the
    // scale.
    if ((paramInt1 & n) == 0)
      return (paramInt1 >> i) * paramInt2;
    if ((paramInt2 & n) == 0) {
      return paramInt1 * (paramInt2 >> i);
    }
    if (((paramInt1 < 0) && (paramInt2 > 0)) || ((paramInt1 > 0) && (paramInt2 < 0))) {
      k = 1;
    }
    if (paramInt1 < 0) {
      paramInt1 = -paramInt1;
    }
    if (paramInt2 < 0) {
      paramInt2 = -paramInt2;
    }
    // While either magnitude needs more than 31 - i bits, both operands lose a bit and i shrinks,
    // so the integer-part product cannot overflow; the dropped bits return at the final shift.
    while (max(paramInt1, paramInt2) >= 1 << 31 - i) {
      paramInt1 >>= 1;
      paramInt2 >>= 1;
      n >>= 1;
      i--;
    }
    // Splits each operand into integer and fraction parts and sums the four partial products.
    // Example 1.5 * 2.5 (6144, 10240): m = 1 * 2 = 2, the fraction terms are 1024 + 2048 + 4096 =
    // 7168, and (2 << 12) + 7168 = 15360, which is 3.75.
    m = (paramInt1 >> i) * (paramInt2 >> i);
    int i1 = 0;
    int i2 = 0;
    i1 = (paramInt1 & n) * (paramInt2 & n) >> i;

    i2 = (paramInt1 & (n ^ 0xFFFFFFFF)) * (paramInt2 & n) >> i;
    i1 += i2;

    i2 = (paramInt1 & n) * (paramInt2 & (n ^ 0xFFFFFFFF)) >> i;
    i1 += i2;

    m = (m << i) + i1;

    m <<= fracBits - i;

    // A result that wrapped negative is reported as overflow before the sign is restored.
    if (m < 0) {
      throw new ArithmeticException("Overflow");
    }
    if (k != 0) {
      m = -m;
    }
    return m;
  }

  public static int divide(int paramInt1, int paramInt2) {
    int j = 0;
    int k = 0;
    int i = fracBits;

    if (paramInt2 == one) {
      return paramInt1;
    }
    // An integer divisor keeps the dividend's scale under plain division; a zero divisor reaches
    // this line and Java throws ArithmeticException.
    if ((paramInt2 & fractionMask) == 0) {
      return paramInt1 / (paramInt2 >> i);
    }

    if (((paramInt1 < 0) && (paramInt2 > 0)) || ((paramInt1 > 0) && (paramInt2 < 0))) {
      j = 1;
    }
    if (paramInt1 < 0) {
      paramInt1 = -paramInt1;
    }
    if (paramInt2 < 0) {
      paramInt2 = -paramInt2;
    }
    while (max(paramInt1, paramInt2) >= 1 << 31 - i) {
      paramInt1 >>= 1;
      paramInt2 >>= 1;
      i--;
    }
    // Example 1.0 / 1.5: (4096 << 12) / 6144 = 2730, about 0.6665.
    k = (paramInt1 << i) / paramInt2;
    k <<= fracBits - i;
    if (j != 0) {
      k = -k;
    }
    return k;
  }

  public static int add(int paramInt1, int paramInt2) {
    return paramInt1 + paramInt2;
  }

  public static int subtract(int paramInt1, int paramInt2) {
    return paramInt1 - paramInt2;
  }

  public static int abs(int paramInt) {
    if (paramInt < 0) {
      return -paramInt;
    }
    return paramInt;
  }

  public static int sqrt(int paramInt) {
    int j = 16;
    int i = paramInt;
    if (i < 0) {
      throw new ArithmeticException("Bad Input");
    }

    if (i == 0) {
      return 0;
    }

    // Newton's method from (x + 1.0) / 2 for 16 rounds; for 4.0 (16384) the start is 10240 and the
    // first round gives (10240 + 6553) >> 1 = 8396, closing on 8192.
    paramInt = i + one >> 1;

    for (int k = 0; k < j; k++) {
      paramInt = paramInt + divide(i, paramInt) >> 1;
    }

    if (paramInt < 0) {
      throw new ArithmeticException("Overflow");
    }

    return paramInt;
  }
}
