package matrix.db;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.util.MatrixException;

/**
 * Stand-in for a Matrix MQL command: answers the inquiry commands from the
 * file NAME.inquiry in the server's directory, whose first line is the
 * inquiry's format and whose later lines are its result rows. Each value in
 * a command is a $N that stands for the Nth of the arguments given with it.
 */

public class
	 MQLCommand
{
	private static final Pattern	PRINT = Pattern.compile (
			"print inquiry \\$(\\d+) select format dump");
	private static final Pattern	EVALUATE = Pattern.compile (
			"evaluate inquiry \\$(\\d+)((?: \\d+ \\$\\d+)*)");
	private static final Pattern	ARGUMENT = Pattern.compile (
			" \\d+ \\$(\\d+)");

	private String		result = "";
	private String		error = "";

public void
open (Context context)
throws MatrixException {
	context.checkSignedIn ( );
}

public boolean
executeCommand (Context context, String command, List<String> args)
throws MatrixException {
	context.checkSignedIn ( );
	result = error = "";

	Matcher		print = PRINT.matcher (command);
	Matcher		evaluate = EVALUATE.matcher (command);
	boolean		printing = print.matches ( );
	String		name;

	if (printing)
		name = args.get (Integer.parseInt (print.group (1)) - 1);
	else if (evaluate.matches ( ))
		name = args.get (Integer.parseInt (evaluate.group (1)) - 1);
	else {
		error = "Unknown command: " + command;
		return (false);
	}

	List<String>	lines;

	try {
		lines = Files.readAllLines (new File (context.directory,
				name + ".inquiry").toPath ( ));
	}
	catch (IOException e) {
		error = "Inquiry '" + name + "' does not exist";
		return (false);
	}

	if (printing) {
		result = lines.isEmpty ( ) ? "" : lines.get (0);
		return (true);
	}

		//  The rows that contain every non-empty argument value.

	List<String>	values = new ArrayList<String> ( );
	Matcher			arg = ARGUMENT.matcher (evaluate.group (2));
	StringBuilder	rows = new StringBuilder ( );

	while (arg.find ( ))
		values.add (args.get (Integer.parseInt (arg.group (1)) - 1));
	for (String row : lines.subList (Math.min (1, lines.size ( )), lines.size ( ))) {
		if (values.stream ( ).allMatch (row::contains))
			rows.append (row).append ('\n');
	}
	result = rows.toString ( );
	return (true);
}

		//  The stand-in keeps nothing open for a command.

public void
close (Context context)
{
}

public String
getResult ( )
{
	return (result);
}

public String
getError ( )
{
	return (error);
}
}
