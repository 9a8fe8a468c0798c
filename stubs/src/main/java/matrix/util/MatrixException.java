package matrix.util;

/**
 * Stand-in for the Matrix client's exception: an error from the server.
 */

public class
	 MatrixException
	 extends Exception
{
	private static final long		serialVersionUID = 1L;

	public				MatrixException (String message)
	{
		super (message);
	}
}
