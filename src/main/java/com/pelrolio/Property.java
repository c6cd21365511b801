/*
 * A named property. Its setValue throws UnsupportedOperationException unless a subclass overrides
 * it, which makes properties read-only by default.
 */
package com.pelrolio;

public abstract class Property {
	private final String name;

	public Property(Class type, String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public abstract Object convert(Object value);

	public void setValue(Object value, Object p) {
		throw new UnsupportedOperationException("Property " + name
				+ " is read-only");
	}
}
