package com.raldenex.bodyscale.view.draggable;

/**
 * One item of the history strip: its name, its index and whether it is shown.
 */
public class imageInfo {

	private String name;
	private int index;
	private boolean state;

	public imageInfo(String name, int index, boolean state) {
		this.name = name;
		this.index = index;
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * This is fixed at construction, since the class has no setters.
	 */
	public boolean isState() {
		return state;
	}
}
