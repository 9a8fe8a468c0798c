/*
 * Exercises MatrixCRDataSourceBean's inquiry and JPO jobs, both called directly and through its
 * command line, against a temporary directory that serves as the Matrix server URL. setUp writes
 * Stock.inquiry before each test, and tests can add more with inquiry. Result sets are checked
 * column by column with column. tearDown then checks that every session the job opened was closed.
 */
package com.calnera.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Locale;

import matrix.db.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests of the bean's jobs against a stand-in server in a temporary directory.
 */

public class
	 MatrixCRDataSourceBeanTest
{
	@Rule
	public TemporaryFolder		folder = new TemporaryFolder ( );

	private String				url;
	private final MatrixCRDataSourceBean	bean = new MatrixCRDataSourceBean ( );

@Before
public void
setUp ( )
throws IOException {
		//  Dates are read the same whatever the machine's language.

	Locale.setDefault (Locale.CHINA);
	url = folder.getRoot ( ).getPath ( );
	inquiry ("Stock", "str={Name}|strl={Notes}|int={Count}|date={Modified}|real={Weight}|bool={Active}",
			"Name=Gear|Notes=cast iron|Count=4|Modified=3/9/2026 1:02:03 PM|Weight=2.5|Active=TRUE",
			"Name=Axle|Notes=steel|Count=2|Modified=12/1/2025 9:00:00 AM|Weight=7.25|Active=FALSE",
			"Name=Pin|Notes=steel, zinc plated|Count=40|Modified=1/1/2026 12:00:00 AM|Weight=0.01|Active=TRUE");
}

		//  Each job closes the sessions it opens, whether it fails or not.

@After
public void
tearDown ( )
{
	// The count is static and shared by all tests, so a session left open by one test also fails
	// the check in every later test.
	assertEquals (0, Context.sessions);
}

private void
inquiry (String name, String... lines)
throws IOException {
	// The first given line becomes the inquiry's format and the rest become its rows; an empty
	// first line gives a blank format, as Blank relies on.
	Files.write (new File (folder.getRoot ( ), name + ".inquiry").toPath ( ),
			String.join ("\n", lines).getBytes ( ));
}

/**
 * Reads from wherever the cursor stands to the end, so it covers only the rows not yet read; a
 * null value appends as "null".
 */
private static String
column (ResultSet rs, int column)
throws SQLException {
	StringBuilder	values = new StringBuilder ( );

	while (rs.next ( ))
		values.append (rs.getString (column)).append (';');
	return (values.toString ( ));
}

@Test
public void
inquiryGivesTypedRowsInOrder ( )
throws Exception {
	ResultSet		rs = bean.MatrixInquiry (url, "", "user", "pass", "Stock",
			null, "", "", "", "", "");

	// The formats in setUp decide the types: strl gives LONGVARCHAR and date gives TIMESTAMP.
	assertEquals (6, rs.getMetaData ( ).getColumnCount ( ));
	assertEquals ("Modified", rs.getMetaData ( ).getColumnName (4));
	assertEquals (Types.LONGVARCHAR, rs.getMetaData ( ).getColumnType (2));
	assertEquals (Types.TIMESTAMP, rs.getMetaData ( ).getColumnType (4));
	assertTrue (rs.next ( ));
	assertEquals ("Gear", rs.getString (1));
	assertEquals ("cast iron", rs.getString (2));
	assertEquals (4, rs.getInt (3));
	// "3/9/2026 1:02:03 PM" is read month first on a 12-hour clock, giving 9 March 2026 at
	// 13:02:03.
	assertEquals ("2026-03-09 13:02:03.0", rs.getTimestamp (4).toString ( ));
	assertEquals (2.5, rs.getDouble (5), 0);
	assertEquals ("TRUE", rs.getString (6));
	// Gear was already read, so only the two later rows remain.
	assertEquals ("Axle;Pin;", column (rs, 1));

	rs = bean.MatrixInquiry3 (url, "", "user", "pass", "Stock", null,
			"steel", "", "plated", "", "");
	// Only Pin's row contains both "steel" and "plated"; the empty arguments do not filter.
	assertEquals ("Pin;", column (rs, 1));

	// The apostrophes in the name and the value must pass through unchanged, and an empty date
	// must come back as null.
	inquiry ("Bob's", "str={Name}|date={Modified}", "Name=it's|Modified=", "Name=Al|Modified=");
	rs = bean.MatrixInquiry (url, "", "user", "pass", "Bob's", null, "it's", "", "", "", "");
	assertTrue (rs.next ( ));
	assertEquals ("it's", rs.getString (1));
	assertEquals (null, rs.getTimestamp (2));
	assertFalse (rs.next ( ));
}

@Test
public void
jpoGivesTheRowSetItBuilds ( )
throws Exception {
	// PartsJPO skips the empty arguments, so Gear, Axle and Pin keep their argument positions 1, 3
	// and 4.
	ResultSet		rs = bean.MatrixJPO (url, "", "user", "pass",
			"com.calnera.reporting.PartsJPO", "getParts", "Gear", "", "Axle", "Pin", "");

	assertEquals ("Position", rs.getMetaData ( ).getColumnName (2));
	assertEquals ("Gear;Axle;Pin;", column (rs, 1));
	// Needed because the first column call left the cursor after the last row.
	rs.beforeFirst ( );
	assertEquals ("1;3;4;", column (rs, 2));
}

@Test
public void
cookieSignsIn ( )
throws Exception {
	// A non-empty cookie signs in through the session without any user name or password.
	assertEquals ("Gear;Axle;Pin;", column (bean.MatrixInquiry (url,
			"session=1", "", "", "Stock", null, "", "", "", "", ""), 1));
}

private static String
run (String... args)
throws Exception {
	String []		command = new String [args.length + 5];

	command [0] = new File (System.getProperty ("java.home"), "bin/java").getPath ( );
	// MatrixCachedRowSet extends com.sun.rowset.CachedRowSetImpl, whose package the module system
	// does not export to classpath code.
	command [1] = "--add-exports=java.sql.rowset/com.sun.rowset=ALL-UNNAMED";
	command [2] = "-cp";
	command [3] = System.getProperty ("java.class.path");
	command [4] = MatrixCRDataSourceBean.class.getName ( );
	System.arraycopy (args, 0, command, 5, args.length);

	// Error output is merged, and all output is read before waitFor, so the child cannot stall on
	// a full pipe; the result is the exit code followed by the output.
	Process			p = new ProcessBuilder (command).redirectErrorStream (true).start ( );
	String			out = new String (p.getInputStream ( ).readAllBytes ( ));

	return (p.waitFor ( ) + "\n" + out);
}

@Test
public void
commandLinePrintsRows ( )
throws Exception {
	assertEquals ("0\nName|Notes|Count|Modified|Weight|Active\n"
			+ "Axle|steel|2|2025-12-01 09:00:00.0|7.25|FALSE\n",
			run ("-url", url, "-user", "u", "-pass", "p", "-inquiry", "Stock", "-arg1", "Axle"));
	// Pin is given only as the second argument, so PartsJPO numbers it 2 and emits no other row.
	assertEquals ("0\nName|Position\nPin|2\n", run ("-url", url, "-user", "u",
			"-jpo", "com.calnera.reporting.PartsJPO", "-method", "getParts", "-arg2", "Pin"));
}

@Test
public void
commandLineErrors ( )
throws Exception {
	String			out = run ("-url", url, "-inquiry", "Stock", "-color", "red");

	assertTrue (out, out.startsWith ("1\nBad argument: -color\nMatrixCRDataSourceBean -url"));
	out = run ("-url", url, "-user", "u");
	assertTrue (out, out.startsWith ("1\nJPO or inquiry must be specified\n"));
	out = run ("-url", url, "-user", "u", "-inquiry", "Missing");
	assertTrue (out, out.startsWith ("1\n") && out.endsWith ("Failed: Inquiry 'Missing' does not exist\n"));
}

private void
assertInquiryFails (String name, String cookies, String user, String message)
{
	try {
		bean.MatrixInquiry (url, cookies, user, "", name, null, "", "", "", "", "");
		fail ("no error for " + name);
	}
	catch (SQLException e) {
		assertEquals (message, e.getMessage ( ));
	}
}

@Test
public void
errorsBecomeSQLExceptions ( )
throws Exception {
	// Blank has an empty format line, and Odd uses a type the format does not know.
	inquiry ("Blank", "", "Name=x");
	inquiry ("Odd", "str={Name}|color={Hue}", "Name=x|Hue=red");

	assertInquiryFails ("Missing", "", "u", "Inquiry 'Missing' does not exist");
	assertInquiryFails ("Blank", "", "u", "Inquiry 'Blank' has no format specified!");
	assertInquiryFails ("Odd", "", "u", "Bad inquiry format: unrecognized type");
	// With neither a cookie nor a user name, the test expects the error for not being signed in.
	assertInquiryFails ("Stock", "", "", "Not signed in to the Matrix server");
	try {
		bean.MatrixJPO (url, "", "u", "", "com.calnera.reporting.NoSuchJPO",
				"getParts", "", "", "", "", "");
		fail ("no error for a missing JPO");
	}
	catch (SQLException e) {
		// The error text is built from the failure's description, which names the class that could
		// not be found.
		assertTrue (e.getMessage ( ), e.getMessage ( ).contains ("NoSuchJPO"));
	}
}
}
