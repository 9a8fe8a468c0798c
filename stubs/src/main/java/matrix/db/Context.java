package matrix.db;

import java.io.File;

import matrix.util.MatrixException;

/**
 * Stand-in for a Matrix context: a session with the stand-in server, which
 * is a directory of inquiry files named by the URL.
 */

public class
	 Context
{
		//  The number of sessions that connect has opened and disconnect
		//  has not closed.

	public static int		sessions;
	final File			directory;
	boolean				signedIn;
	private boolean			connected;
	private final Session		session = new Session (this);

	public				Context (String url) throws MatrixException
	{
		directory = new File (url.isEmpty ( ) ? "." : url);
		if (! directory.isDirectory ( ))
			throw new MatrixException ("No Matrix server at '" + url + "'");
	}

public void
setUser (String user)
{
}

public void
setPassword (String password)
{
}

		//  The stand-in takes any user and password.

public void
connect ( )
{
	if (! connected)
		sessions ++;
	connected = signedIn = true;
}

public void
disconnect ( )
{
	if (connected)
		sessions --;
	connected = signedIn = false;
}

public Session
getSession ( )
{
	return (session);
}

void
checkSignedIn ( )
throws MatrixException {
	if (! signedIn)
		throw new MatrixException ("Not signed in to the Matrix server");
}
}
