/*
 * Runs either a Matrix inquiry or a JPO function and returns its rows as a ResultSet, and also
 * serves as a command-line tool. MatrixInquiry fills a MatrixInquiryRowSet and executes it.
 * MatrixJPO opens its own Context and casts what the JPO returns to MatrixCachedRowSet. Every
 * numbered variant forwards its arguments unchanged, so a change to an unnumbered method affects
 * all five of its variants. Both paths log in with the password when a username is given and use
 * the cookie string otherwise. main turns flag/value pairs into one of these calls and prints the
 * rows separated by "|".
 */
package com.calnera.reporting;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;

/**
 * Class MatrixCRDataSourceBean data source that provides access to Matrix JPOs and/or inquiries.
 */

//	 Provides ability to run either JPOs or inquiries
//	 Can also be run from the command line, see main ( ) entry point


public class
	 MatrixCRDataSourceBean
{
		//
		//  Data source methods.  The numbered variants delegate to the
		//  unnumbered ones.
		//
public ResultSet
MatrixInquiry (
	 String	url
	,String	cookies
	,String	username
	,String	password
	,String	command
	,String	inquiryFormat
	,String	arg1
	,String	arg2
	,String	arg3
	,String	arg4
	,String	arg5
)
throws SQLException
{
	// The row set opens its own connection inside execute, so every setter below has to run before
	// execute is called.
	MatrixInquiryRowSet	mxrs = new MatrixInquiryRowSet ( );

	mxrs.setUrl (url);
	mxrs.setCookies (cookies);
	mxrs.setUsername (username);
	mxrs.setPassword (password);
	mxrs.setCommand (command);
	// The five values become positional parameters 1 to 5 of the row set, in the same order as the
	// arguments.
	mxrs.setString (1, arg1);
	mxrs.setString (2, arg2);
	mxrs.setString (3, arg3);
	mxrs.setString (4, arg4);
	mxrs.setString (5, arg5);
	// Because execute ends by moving to before the first row, the caller can loop with next()
	// right away.
	mxrs.execute ( );

	return (mxrs);
}
public ResultSet
MatrixInquiry1 (
	 String	url
	,String	cookies
	,String	username
	,String	password
	,String	command
	,String	inquiryFormat
	,String	arg1
	,String	arg2
	,String	arg3
	,String	arg4
	,String	arg5
)
throws SQLException
{
	// The five numbered variants are identical, so whichever of them a caller picks, the result is
	// the same as calling MatrixInquiry directly.
	return (MatrixInquiry (url, cookies, username, password, command,
			inquiryFormat, arg1, arg2, arg3, arg4, arg5));
}
public ResultSet
MatrixInquiry2 (
	 String	url
	,String	cookies
	,String	username
	,String	password
	,String	command
	,String	inquiryFormat
	,String	arg1
	,String	arg2
	,String	arg3
	,String	arg4
	,String	arg5
)
throws SQLException {
	return (MatrixInquiry (url, cookies, username, password, command,
			inquiryFormat, arg1, arg2, arg3, arg4, arg5));
}
public ResultSet
MatrixInquiry3 (
	 String	url
	,String	cookies
	,String	username
	,String	password
	,String	command
	,String	inquiryFormat
	,String	arg1
	,String	arg2
	,String	arg3
	,String	arg4
	,String	arg5
)
throws SQLException {
	return (MatrixInquiry (url, cookies, username, password, command,
			inquiryFormat, arg1, arg2, arg3, arg4, arg5));
}
public ResultSet
MatrixInquiry4 (
	 String	url
	,String	cookies
	,String	username
	,String	password
	,String	command
	,String	inquiryFormat
	,String	arg1
	,String	arg2
	,String	arg3
	,String	arg4
	,String	arg5
)
throws SQLException {
	return (MatrixInquiry (url, cookies, username, password, command,
			inquiryFormat, arg1, arg2, arg3, arg4, arg5));
}
public ResultSet
MatrixInquiry5 (
	 String	url
	,String	cookies
	,String	username
	,String	password
	,String	command
	,String	inquiryFormat
	,String	arg1
	,String	arg2
	,String	arg3
	,String	arg4
	,String	arg5
)
throws SQLException {
	return (MatrixInquiry (url, cookies, username, password, command,
			inquiryFormat, arg1, arg2, arg3, arg4, arg5));
}
public ResultSet
MatrixJPO (
	 String	url
	,String	cookies
	,String	username
	,String	password
	,String	program
	,String	function
	,String	arg1
	,String	arg2
	,String	arg3
	,String	arg4
	,String	arg5
)
throws SQLException {
	MatrixCachedRowSet	mxrs = null;
	// Declared outside the try so that the finally block can still reach the context when
	// connecting or invoking fails.
	Context		context = null;

	try {
		context = new Context (url);

		// A non-empty username means a login with username and password; an empty or null username
		// means the caller's existing session is reused through its cookie string.
		if (username != null && !username.equals ("")) {
			context.setUser (username);
			context.setPassword (password);
			context.connect ( );
		} else {
			context.getSession ( ).setCookieString (cookies);
		}

		// The JPO gets no constructor arguments and five method arguments; copying a null argument
		// with new String throws a NullPointerException, which the catch below turns into an
		// SQLException.
		String		initargs [] = { };
		String		methodargs [] =
				{new String (arg1), new String (arg2),
				 new String (arg3), new String (arg4),
				 new String (arg5)};
		// The JPO is expected to return a MatrixCachedRowSet; any other type fails the cast and is
		// likewise reported as an SQLException.
		mxrs = (MatrixCachedRowSet) JPO.invoke (context, program,
				initargs, function, methodargs, MatrixCachedRowSet.class);

		return (mxrs);
	}

	catch (MatrixException me)
	{
		// Only the message survives the wrap, so callers see an SQLException and not the original
		// exception type.
		throw new SQLException(me.getMessage());
	}

	catch (Exception ex)
	{
		throw new SQLException(ex.getMessage());
	}

	finally
	{
		// The same username test as above means only contexts opened here with a password are
		// disconnected, while a cookie-based session stays open.
		if (context != null && username != null && !username.equals (""))
			context.disconnect ( );
	}
}
public ResultSet
MatrixJPO1 (
	 String	url
	,String	cookies
	,String	username
	,String	password
	,String	program
	,String	function
	,String	arg1
	,String	arg2
	,String	arg3
	,String	arg4
	,String	arg5
)
throws SQLException {
	return (MatrixJPO (url, cookies, username, password, program, function,
			arg1, arg2, arg3, arg4, arg5));
}
public ResultSet
MatrixJPO2 (
	 String	url
	,String	cookies
	,String	username
	,String	password
	,String	program
	,String	function
	,String	arg1
	,String	arg2
	,String	arg3
	,String	arg4
	,String	arg5
)
throws SQLException {
	return (MatrixJPO (url, cookies, username, password, program, function,
			arg1, arg2, arg3, arg4, arg5));
}
public ResultSet
MatrixJPO3 (
	 String	url
	,String	cookies
	,String	username
	,String	password
	,String	program
	,String	function
	,String	arg1
	,String	arg2
	,String	arg3
	,String	arg4
	,String	arg5
)
throws SQLException {
	return (MatrixJPO (url, cookies, username, password, program, function,
			arg1, arg2, arg3, arg4, arg5));
}
public ResultSet
MatrixJPO4 (
	 String			url
	,String			cookies
	,String			username
	,String	password
	,String	program
	,String	function
	,String	arg1
	,String	arg2
	,String	arg3
	,String	arg4
	,String	arg5
)
throws SQLException {
	return (MatrixJPO (url, cookies, username, password, program, function,
			arg1, arg2, arg3, arg4, arg5));
}
public ResultSet
MatrixJPO5 (
	 String	url
	,String	cookies
	,String	username
	,String	password
	,String	program
	,String	function
	,String	arg1
	,String	arg2
	,String	arg3
	,String	arg4
	,String	arg5
)
throws SQLException {
	return (MatrixJPO (url, cookies, username, password, program, function,
			arg1, arg2, arg3, arg4, arg5));
}
public static void main
        (
        String args[]
	)
	{
		String		USAGE = "MatrixCRDataSourceBean -url URL -user " +
				"USER -pass PASS -jpo JPO -method METHOD " + "-inquiry " +
				"INQUIRY -arg1 ARG1 -arg2 ARG2 -arg3 ARG3 -arg4 ARG4 " +
				"-arg5 ARG5";
		String		url, user, pass, jpo, method, inquiry;
		String      arg [];

		// Empty defaults let the later equals("") checks tell which options were actually given.
		url = user = pass = jpo = method = inquiry = "";

		arg = new String [5];
		for (int i = 0; i < arg.length; i ++)
			arg [i] = "";

		// Arguments are read in flag/value pairs, and a trailing flag with no value is ignored;
		// with three arguments only i = 0 is read.
		for (int i = 0; i < args.length - 1; i = i + 2)
		{
			if (args [i].equalsIgnoreCase ("-url"))
				url = args [i + 1];
			else if (args [i].equalsIgnoreCase ("-user"))
				user = args [i + 1];
			else if (args [i].equalsIgnoreCase ("-pass"))
				pass = args [i + 1];
			else if (args [i].equalsIgnoreCase ("-jpo"))
				jpo = args [i + 1];
			else if (args [i].equalsIgnoreCase ("-method"))
				method = args [i + 1];
			else if (args [i].equalsIgnoreCase ("-inquiry"))
				inquiry = args [i + 1];
			else if (args [i].equalsIgnoreCase ("-arg1"))
				arg [0] = args [i + 1];
			else if (args [i].equalsIgnoreCase ("-arg2"))
				arg [1] = args [i + 1];
			else if (args [i].equalsIgnoreCase ("-arg3"))
				arg [2] = args [i + 1];
			else if (args [i].equalsIgnoreCase ("-arg4"))
				arg [3] = args [i + 1];
			else if (args [i].equalsIgnoreCase ("-arg5"))
				arg [4] = args [i + 1];
			else
			{
				// Any unrecognised flag stops the program with exit status 1 before anything
				// connects.
				System.err.println ("Bad argument: " + args [i]);
				System.err.println (USAGE);
				System.exit (1);
			}
		}

		MatrixCRDataSourceBean		mxDS = new MatrixCRDataSourceBean ( );

		try
		{
			ResultSet		crs = null;

			if (! inquiry.equals (""))
			{
				// An inquiry takes precedence when both -inquiry and -jpo are given; the cookie
				// string is empty, so a -user must be supplied to log in.
				crs = mxDS.MatrixInquiry (url, "", user, pass, inquiry,
						null, arg [0], arg [1], arg [2], arg [3], arg [4]);
			}
			else if (! jpo.equals (""))
			{
				crs = mxDS.MatrixJPO (url, "", user, pass, jpo, method,
						arg [0], arg [1], arg [2], arg [3], arg [4]);
			}
			else
			{
				System.err.println ("JPO or inquiry must be specified");
				System.err.println (USAGE);
				System.exit (1);
			}

			// crs is set at this point because the branch that sets neither value exits the
			// program.
			ResultSetMetaData crsmd = crs.getMetaData ( );
			int ncol = crsmd.getColumnCount ( );

			String col = crsmd.getColumnName (1);

			// Column names are joined with "|"; for columns Name and Result the header becomes
			// "Name|Result".
			for (int i = 2; i <= ncol; i ++)
				col = col + "|" + crsmd.getColumnName (i);

			System.out.println (col);

			while (crs.next())
			{
				// Each row is joined the same way, and a null value prints as "null".
				String val = crs.getString (1);
				for (int i = 2; i <= ncol; i ++)
					val = val + "|" + crs.getString (i);

				System.out.println (val);
			}
			System.exit (0);
		}
		catch (Exception e)
		{
			// Any failure while querying or printing leads to a stack trace, a "Failed:" line and
			// exit status 1.
			e.printStackTrace ( );
			System.out.println ("Failed: " + e.getMessage ( ));
			System.exit (1);
		}

	}
}
