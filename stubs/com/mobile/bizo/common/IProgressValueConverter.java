// Stand-in for the maker's common library: the type of a seek bar's progress/value converter.
package com.mobile.bizo.common;

/**
 * Marks a converter between seek bar progress and the value it edits. The project only keeps it
 * by this type.
 */
public interface IProgressValueConverter {
}
