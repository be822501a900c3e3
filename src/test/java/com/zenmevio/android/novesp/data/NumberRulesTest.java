/*
 * Checks the static rules of PeopleStorage and NextelCorrection on plain and formatted numbers:
 * the São Paulo, cell and isNextel checks, and putting in or taking out the ninth digit.
 */
package com.zenmevio.android.novesp.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NumberRulesTest {

	@Test
	public void isSPReadsTheAreaCodeOfEvenLengths() {
		// Ten digits starting 11 count, as do eleven with a leading 0 and twelve with a leading
		// 55, while code 21 and 11987654321 do not.
		assertTrue(PeopleStorage.isSP("1187654321"));
		assertTrue(PeopleStorage.isSP("01987654321"));
		assertTrue(PeopleStorage.isSP("551387654321"));
		assertFalse(PeopleStorage.isSP("2187654321"));
		assertFalse(PeopleStorage.isSP("11987654321"));
	}

	@Test
	public void cellPhonesStartWithSixToNine() {
		assertTrue(PeopleStorage.isCellPhone("1167654321"));
		assertTrue(PeopleStorage.isCellPhone("1197654321"));
		assertFalse(PeopleStorage.isCellPhone("1157654321"));
	}

	@Test
	public void nextelPrefixesAreFound() {
		assertFalse(PeopleStorage.isNotNextel("1178461234"));
		assertTrue(PeopleStorage.isNotNextel("1187654321"));
		assertTrue(NextelCorrection.isNextel("11970001234"));
		assertFalse(NextelCorrection.isNextel("11987654321"));
	}

	@Test
	public void ninthDigitIsAddedKeepingTheFormat() {
		// A 9 goes before the eight-digit subscriber part and the formatting stays as it was;
		// seven digits are left unchanged.
		assertEquals("(11) 98765-4321", PeopleStorage.mountNewNumber("(11) 8765-4321"));
		assertEquals("98765-4321", PeopleStorage.mountNewNumber("8765-4321"));
		assertEquals("765-4321", PeopleStorage.mountNewNumber("765-4321"));
	}

	@Test
	public void ninthDigitIsDroppedKeepingTheFormat() {
		assertEquals("+55 (11) 7000-1234", NextelCorrection.mountNewNumber("+55 (11) 97000-1234"));
		assertEquals("7000-1234", NextelCorrection.mountNewNumber("7000-1234"));
	}
}
