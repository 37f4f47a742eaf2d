/*
 * Stand-in for com.orm.androrm.Model (androrm), which Maven Central does not serve. A model class is
 * stored in a table named after the class; DatabaseAdapter makes its columns from the declared
 * non-static fields, plus an id primary key.
 */
package com.orm.androrm;

public abstract class Model {

	protected Model() {
	}
}
