package com.calnera.reporting;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

/**
 * The class <b>MatrixInquiryRowSet</b> is an in memory row set filled
 * with the result of evaluating a Matrix inquiry.
 */
//
//             The columns are taken from the format of the inquiry
//             named by the command; the rows from its evaluation.
//

public class
	 MatrixInquiryRowSet
	 extends MatrixCachedRowSet
{
	private static final long		serialVersionUID = -920300019887947579L;

		//  Timestamps are returned by Matrix in the default format
		//  specified below.

	private static final ThreadLocal<SimpleDateFormat>
			DEFAULT_DATE_FORMAT = ThreadLocal.withInitial (( ) ->
			new SimpleDateFormat ("M/d/yyyy h:mm:ss a", Locale.US));
		//  Maximum number of columns in an inquiry format.

	private static final int		MAX_TABLE_COLUMNS = 256;
		//  The inquiry format's string type for each column.

	private static final String		COLUMN_TYPE_VARCHAR = "str";
	private static final String		COLUMN_TYPE_LONGVARCHAR = "strl";
	private static final String		COLUMN_TYPE_INTEGER = "int";
	private static final String		COLUMN_TYPE_TIMESTAMP = "date";
	private static final String		COLUMN_TYPE_DOUBLE = "real";
	private static final String		COLUMN_TYPE_BIT = "bool";

	/**
	 * Creates a new MatrixInquiryRowSet object.
	 *
	 * @throws SQLException . if a database error occur.
	 */
	public				MatrixInquiryRowSet ( ) throws SQLException
	{
		cookies = null;
	}

	/**
	 * The <i>execute</i> method establishes a connection to the Matrix Server
	 * and loads the rows of the inquiry.
	 *
	 * @throws SQLException . if a database error occurs.
	 */
public void
execute ( )
throws SQLException {
	Context		context;

	try {
		context = new Context (url);

			//  If a username was provided, assume that it means that
			//  local authentication is required with that username
			//  and the password given. Otherwise, it is assumed that
			//  a cookie has been provided and will be used for
			//  establishing a connection with the server.

		if (username != null && ! username.equals("")) {
			context.setUser (username);
			context.setPassword (password);
			context.connect ( );
		} else {
			context.getSession ( ).setCookieString (cookies);
		}
	}

	catch (MatrixException me) {
		throw new SQLException (me.getMessage ( ));
	}

	catch (Exception ex) {
		throw new SQLException (ex.getMessage ( ));
	}

	MQLCommand		mql = new MQLCommand ( );

	try {
		mql.open (context);
		mql.executeCommand (context,
				"print inquiry $1 select format dump", Arrays.asList (command));

		String		errtxt = mql.getError ( ).trim ( );

		if (errtxt.length ( ) != 0)
			throw new SQLException (errtxt);

		String		format;

		format = mql.getResult ( ).trim ( );
		if (format.length ( ) == 0)
			throw new SQLException ("Inquiry '" + command +
					"' has no format specified!");

			//  Parse the inquiry format to extract column type information.
			//  Format of the dump, which is minimal.
			//
			//  "str={Name} bool={InquiryResult}"

		int				colType [] = new int [MAX_TABLE_COLUMNS];
		String			colName [] = new String [MAX_TABLE_COLUMNS];
		char			colDelim [] = new char [MAX_TABLE_COLUMNS];
		int				pos = 0;
		int				eos = format.length ( ) - 1;
		int				ncols = 0;

		while (pos < eos) {
			int eq = format.indexOf ('=', pos);
			String ctype = format.substring (pos, eq);

			if (ctype.equalsIgnoreCase (COLUMN_TYPE_VARCHAR))
				colType [ncols] = Types.VARCHAR;
			else if (ctype.equalsIgnoreCase (COLUMN_TYPE_LONGVARCHAR))
				colType [ncols] = Types.LONGVARCHAR;
			else if (ctype.equalsIgnoreCase (COLUMN_TYPE_INTEGER))
				colType [ncols] = Types.INTEGER;
			else if (ctype.equalsIgnoreCase (COLUMN_TYPE_TIMESTAMP))
				colType [ncols] = Types.TIMESTAMP;
			else if (ctype.equalsIgnoreCase (COLUMN_TYPE_DOUBLE))
				colType [ncols] = Types.DOUBLE;
			else if (ctype.equalsIgnoreCase (COLUMN_TYPE_BIT))
				colType [ncols] = Types.BIT;
			else {
				throw new SQLException ("Bad inquiry format: unrecognized "
						+ "type");
			}

			int open = format.indexOf ('{', eq);
			int close = format.indexOf ('}', open + 1);

			colName [ncols] = format.substring (open + 1, close);

				//  If the close is before the end of the string the next
				//  character should be the end delimiter.

			if (close < eos)
				colDelim [ncols] = format.charAt (close + 1);

			pos = close + 2;
			ncols ++;
		}

		rowSetMetaData = new MatrixRowSetMetaData ( );
		rowSetMetaData.setColumnCount (ncols);
		for (int i = 0; i < ncols; i ++) {
			rowSetMetaData.setColumnName (i + 1, colName [i]);
			rowSetMetaData.setColumnType (i + 1, colType [i]);
		}

		StringBuffer 	mqlCmd = new StringBuffer ("evaluate inquiry $1");
		List<String>	values = new ArrayList<String> (Arrays.asList (command));

		if (args != null && args.size ( ) != 0) {
			for (int i = 0; i < args.size ( ); i ++) {
				mqlCmd.append (" ");
				mqlCmd.append (i + 1);
				mqlCmd.append (" $");
				mqlCmd.append (i + 2);
				values.add (String.valueOf (args.get (i)));
			}
		}

		mql.executeCommand (context, mqlCmd.toString ( ), values);

		errtxt = mql.getError ( ).trim ( );
		if (errtxt.length ( ) != 0)
			throw new SQLException (errtxt);

		String		result = mql.getResult ( ).trim ( );
		StringTokenizer		parser = new StringTokenizer (result, "\n");

		moveToInsertRow ( );
		while (parser.hasMoreTokens ( )) {
			String row = parser.nextToken ( ).trim ( );

				// Parse an evaluate inquiry row. Example:
				//
				// expansion=1 1=All 2=Active name=test

			int rpos = 0;
			for (int i = 0; i < ncols; i ++) {
				int valueStart = row.indexOf ('=', rpos) + 1;
				String v;
				if (i == ncols - 1) {
					v = row.substring (valueStart);
				} else {
					int valueEnd = row.indexOf (colDelim [i], valueStart);
					v = row.substring (valueStart, valueEnd);
					rpos = valueEnd + 1;
				}
				if (colType [i] == Types.TIMESTAMP) {
					Date dt = DEFAULT_DATE_FORMAT.get ( ).parse (v,
							new ParsePosition (0));

						//  A value that is empty or not a date is null.

					if (dt == null)
						updateNull (i + 1);
					else
						updateTimestamp (i + 1, new Timestamp (dt.getTime ( )));
				} else {
					updateString (i + 1, v);
				}
			}
			insertRow ( );
		}
		moveToCurrentRow ( );
		beforeFirst ( );
	}
	catch (MatrixException me) {
		throw new SQLException (me.getMessage ( ));
	}
	finally {
		mql.close (context);
		if (username != null && ! username.equals(""))
			context.disconnect ( );
	}
}
}
