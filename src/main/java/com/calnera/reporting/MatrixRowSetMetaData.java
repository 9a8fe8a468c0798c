package com.calnera.reporting;

import javax.sql.rowset.RowSetMetaDataImpl;

/**
 * The class <b>MatrixRowSetMetaData</b> describes the columns of a Matrix
 * row set.
 */

public class
	 MatrixRowSetMetaData
	 extends RowSetMetaDataImpl
{
	private static final long		serialVersionUID = 1L;
}
