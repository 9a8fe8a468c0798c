/*
 * Builds the row set a test JPO returns, with Name and Position columns and one row per non-empty
 * argument, in argument order, whose Position is the argument's 1-based index.
 */
package com.calnera.reporting;

import java.sql.Types;

import matrix.db.Context;

/**
 * A JPO for the tests: returns one row a non-empty argument, in order.
 */

public class
	 PartsJPO
{
	public				PartsJPO (Context context, String [] args)
	{
	}

public MatrixCachedRowSet
getParts (Context context, String [] args)
throws Exception {
	MatrixRowSetMetaData	md = new MatrixRowSetMetaData ( );

	md.setColumnCount (2);
	md.setColumnName (1, "Name");
	md.setColumnType (1, Types.VARCHAR);
	md.setColumnName (2, "Position");
	md.setColumnType (2, Types.INTEGER);

	MatrixCachedRowSet		rs = new MatrixCachedRowSet ( );

	rs.setMetaData (md);
	// Starting from an empty row set makes MatrixCachedRowSet append each inserted row after the
	// last one.
	rs.moveToInsertRow ( );
	for (int i = 0; i < args.length; i ++) {
		if (! args [i].isEmpty ( )) {
			rs.updateString (1, args [i]);
			rs.updateInt (2, i + 1);
			rs.insertRow ( );
		}
	}
	// This puts the cursor back before the first row, so the caller's first next reads Gear.
	rs.moveToCurrentRow ( );
	return (rs);
}
}
