package com.welderia.util;

import java.math.BigDecimal;

/**
 * Spells out amounts in rupees for receipts and vouchers, in the Indian grouping of crore, lakh,
 * thousand and hundred. For example 1250050.5 gives "Twelve Lakh Fifty Thousand Fifty and Fifty
 * Paise".
 */
public class NumbersToWords {

	private static final String[] UNITS = { "", "One", "Two", "Three", "Four", "Five", "Six",
			"Seven", "Eight", "Nine", "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen",
			"Sixteen", "Seventeen", "Eighteen", "Nineteen" };

	private static final String[] TENS = { "", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty",
			"Seventy", "Eighty", "Ninety" };

	/**
	 * The amount is rounded to whole paise. Paise are added only when there are any, and zero
	 * gives "Zero".
	 */
	public static String NumberToWordsTranasation(float amount) {
		BigDecimal value = new BigDecimal(Float.toString(amount)).setScale(2, BigDecimal.ROUND_HALF_UP);
		boolean negative = value.signum() < 0;
		value = value.abs();

		long rupees = value.longValue();
		int paise = value.subtract(new BigDecimal(rupees)).movePointRight(2).intValue();

		StringBuilder words = new StringBuilder();
		if (rupees > 0 || paise == 0) {
			words.append(rupees == 0 ? "Zero" : convert(rupees));
		}
		if (paise > 0) {
			if (words.length() > 0) {
				words.append(" and ");
			}
			words.append(convert(paise)).append(" Paise");
		}
		if (negative && (rupees > 0 || paise > 0)) {
			words.insert(0, "Minus ");
		}
		return words.toString();
	}

	// number > 0
	private static String convert(long number) {
		StringBuilder words = new StringBuilder();

		long crores = number / 10000000;
		number = number % 10000000;
		if (crores > 0) {
			// amounts of a hundred crore and more are counted in crores
			append(words, convert(crores) + " Crore");
		}

		int lakhs = (int) (number / 100000);
		number = number % 100000;
		if (lakhs > 0) {
			append(words, belowHundred(lakhs) + " Lakh");
		}

		int thousands = (int) (number / 1000);
		number = number % 1000;
		if (thousands > 0) {
			append(words, belowHundred(thousands) + " Thousand");
		}

		int hundreds = (int) (number / 100);
		number = number % 100;
		if (hundreds > 0) {
			append(words, UNITS[hundreds] + " Hundred");
		}

		if (number > 0) {
			append(words, belowHundred((int) number));
		}
		return words.toString();
	}

	private static String belowHundred(int number) {
		if (number < 20) {
			return UNITS[number];
		}
		String word = TENS[number / 10];
		if (number % 10 > 0) {
			word += " " + UNITS[number % 10];
		}
		return word;
	}

	private static void append(StringBuilder words, String part) {
		if (words.length() > 0) {
			words.append(' ');
		}
		words.append(part);
	}
}
