/*
 * A Property for Integer values. The generic setValue casts its argument to Integer and unboxes it
 * into the abstract int setter, so a non-Integer throws ClassCastException.
 */
package com.pelrolio;

public abstract class IntegerProperty extends Property {

	public IntegerProperty(String name) {
		super(Integer.class, name);
	}

	/**
	 * Subclasses write the unboxed value to the object.
	 */
	public abstract void setValue(Object value, int p);

	private void setInt(Object value, Integer p) {
		setValue(value, p.intValue());
	}

	@Override
	public final void setValue(Object value, Object p) {
		setInt(value, (Integer) p);
	}
}
