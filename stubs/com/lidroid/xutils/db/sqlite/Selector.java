// Stands in for the xUtils 2 library's com.lidroid.xutils.db.sqlite.Selector (xUtils 2 is not served here).
package com.lidroid.xutils.db.sqlite;

/** A query for all rows of one entity class, optionally ordered by one column. */
public final class Selector {
	private final Class<?> entityType;
	private String orderColumn;
	private boolean desc;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** The column is checked against the entity's fields when the query runs. */
	public Selector orderBy(String column, boolean desc) {
		// Replaces any earlier order; xUtils 2 adds a column.
		this.orderColumn = column;
		this.desc = desc;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String getOrderColumn() {
		return orderColumn;
	}

	public boolean isDesc() {
		return desc;
	}
}
