package matrix.db;

import java.lang.reflect.InvocationTargetException;

import matrix.util.MatrixException;

/**
 * Stand-in for the Matrix JPO runner: a program is a class on the classpath
 * with a (Context, String []) constructor and methods of the same arguments.
 */

public class
	 JPO
{
public static Object
invoke (Context context, String program, String [] initargs, String method,
		String [] methodargs, Class<?> type)
throws MatrixException {
	context.checkSignedIn ( );
	try {
		Class<?>	jpoClass = Class.forName (program);
		Object		jpo = jpoClass.getConstructor (Context.class,
				String [].class).newInstance (context, initargs);

		return (type.cast (jpoClass.getMethod (method, Context.class,
				String [].class).invoke (jpo, context, methodargs)));
	}
	catch (Exception e) {
		Throwable	cause = e instanceof InvocationTargetException ?
				e.getCause ( ) : e;

		throw new MatrixException (cause.toString ( ));
	}
}
}
