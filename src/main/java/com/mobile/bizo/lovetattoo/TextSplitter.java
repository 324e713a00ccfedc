/*
 * Strategy that TattooPlacement uses to divide the text among its text slots.
 */
package com.mobile.bizo.lovetattoo;

public interface TextSplitter 
{
	String[] split(TattooPlacement placement, String text);
}
