// Stand-in for the maker's widget library: text-fitting views that share one text size.
package com.mobile.bizo.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member gets the smallest of the members' fitting sizes, so texts of the group look
 * alike. Members not laid out yet are left out until they are.
 */
public class TextFitGroup implements TextFitter {
	private List<TextFitTextView> views = new ArrayList<TextFitTextView>();

	public void add(TextFitTextView... views) {
		for (TextFitTextView view : views) {
			if (!this.views.contains(view)) {
				this.views.add(view);
				view.setGroup(this);
			}
		}
		refit();
	}

	/**
	 * A member refits the group itself whenever its text or size changes, so only a new view
	 * needs the group refitted here.
	 */
	@Override
	public void fit(TextFitTextView view) {
		if (!views.contains(view)) {
			add(view);
		}
	}

	void refit() {
		float size = 0;
		for (TextFitTextView view : views) {
			float viewSize = view.getFittingSize();
			if (viewSize > 0 && (size == 0 || viewSize < size)) {
				size = viewSize;
			}
		}
		for (TextFitTextView view : views) {
			view.applySize(size);
		}
	}
}
