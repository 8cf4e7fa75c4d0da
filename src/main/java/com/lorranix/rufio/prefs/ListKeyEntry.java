package com.lorranix.rufio.prefs;

/**
 * One row of the key-map screen: a key binding (property names a KeyMappings field) or, when
 * action is not 0, a command row (2 restore defaults, 3 clear auxiliary buttons).
 */
public class ListKeyEntry {
	private final String title;
	private final String description;
	private final String value;
	private final String property;
	private final int action;

	public ListKeyEntry(String title, String description, String value, String property) {
		this(title, description, value, property, 0);
	}

	public ListKeyEntry(String title, String description, String value, String property, int action) {
		this.title = title;
		this.description = description;
		this.value = value;
		this.property = property;
		this.action = action;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getValue() {
		return value;
	}

	public String getProperty() {
		return property;
	}

	public int getAction() {
		return action;
	}
}
