package com.welderia.util;

import java.util.Comparator;

public class SizeComparator implements Comparator 
{
	/**
	 * Compares by the numeric value of toString, so "9" sorts before "10". A null argument also
	 * ends in the catch and returns 0.
	 */
	public int compare(Object s1, Object s2)
	{
		long e1 = 0;
		long e2 = 0;

		try
		{
			e1 = Long.parseLong(s1.toString());
			e2 = Long.parseLong(s2.toString());

			if (e1 < e2)
				return -1;
			else if (e1 > e2)
				return 1;
			else
				return 0;

		}
		catch (Exception nfe)
		{
			// Probably one of them was not a number.  We'll treat them as equal.
			return 0;
		}
	}
}
