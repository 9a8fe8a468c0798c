package com.calnera.reporting;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.sun.rowset.CachedRowSetImpl;

/**
 * The class <b>MatrixCachedRowSet</b> is an in memory row set that knows the
 * Matrix server, the sign-in and the command that fill it; a JPO returns one.
 */

public class
	 MatrixCachedRowSet
	 extends CachedRowSetImpl
{
	private static final long		serialVersionUID = 1L;

		//  Where and as whom to sign in, and the command to run with
		//  its arguments.

	protected String				url;
	protected String				cookies;
	protected String				username;
	protected String				password;
	protected String				command;
	protected List<String>			args = new ArrayList<String> ( );

		//  The columns, when the row set sets them itself.

	protected MatrixRowSetMetaData	rowSetMetaData;

		//  True while rows are inserted from before the first row.

	private boolean					fromFirst;

	/**
	 * Creates a new MatrixCachedRowSet object.
	 *
	 * @throws SQLException . if a database error occur.
	 */
	public				MatrixCachedRowSet ( ) throws SQLException
	{
	}

public void
setUrl (String url)
{
	this.url = url;
}

public void
setCookies (String cookies)
{
	this.cookies = cookies;
}

public void
setUsername (String username)
{
	this.username = username;
}

public void
setPassword (String password)
{
	this.password = password;
}

public void
setCommand (String command)
{
	this.command = command;
}

		//  The arguments are kept apart from the row set's parameters,
		//  which insertRow would copy into every row.

public void
setString (int parameterIndex, String value)
{
	while (args.size ( ) < parameterIndex)
		args.add (null);
	args.set (parameterIndex - 1, value);
}

		//  CachedRowSetImpl puts a new row right after the row that the
		//  cursor left, so from before the first row each would come in
		//  front of the last: insert from past the last row instead, and
		//  come back before the first row on moveToCurrentRow.

public void
moveToInsertRow ( )
throws SQLException {
	if (rowSetMetaData != null)
		setMetaData (rowSetMetaData);
	if (isBeforeFirst ( ) || size ( ) == 0) {
		fromFirst = true;
		afterLast ( );
	}
	super.moveToInsertRow ( );
}

public void
insertRow ( )
throws SQLException {
	super.insertRow ( );
	if (fromFirst) {
		super.moveToCurrentRow ( );
		afterLast ( );
		super.moveToInsertRow ( );
	}
}

public void
moveToCurrentRow ( )
throws SQLException {
	super.moveToCurrentRow ( );
	if (fromFirst)
		beforeFirst ( );
	fromFirst = false;
}
}
