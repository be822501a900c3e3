/*
 * Holds the codes 11 to 19 as a fixed-size list, on which set works but add and remove throw.
 */
package com.zenmevio.android.novesp.data;

import java.util.Arrays;
import java.util.List;

/**
 * The area codes (DDD) of São Paulo state.
 */
public class DDDList {

	public static final List<String> list = Arrays.asList("11", "12", "13", "14", "15", "16",
			"17", "18", "19");
}
