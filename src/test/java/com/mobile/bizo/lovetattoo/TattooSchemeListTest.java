package com.mobile.bizo.lovetattoo;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class TattooSchemeListTest {

	@Test
	public void selectedIndexWrapsIntoRange() {
		assertEquals(2, new TattooSchemeList(Arrays.asList(1, 2, 3, 4, 5), 7).getSelectedIndex());
		assertEquals(4, new TattooSchemeList(Arrays.asList(1, 2, 3, 4, 5), -1).getSelectedIndex());
		assertEquals(0, new TattooSchemeList(Arrays.asList(1, 2, 3)).getSelectedIndex());
	}

	@Test(expected = ArithmeticException.class)
	public void emptyListThrows() {
		new TattooSchemeList(Collections.emptyList(), 1);
	}
}
