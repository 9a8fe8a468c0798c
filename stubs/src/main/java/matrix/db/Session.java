package matrix.db;

/**
 * Stand-in for the session of a Matrix context: signs in with a cookie.
 */

public class
	 Session
{
	private final Context		context;

	Session (Context context)
	{
		this.context = context;
	}

		//  Any non-empty cookie is taken as a signed in session.

public void
setCookieString (String cookies)
{
	context.signedIn = cookies != null && ! cookies.isEmpty ( );
}
}
