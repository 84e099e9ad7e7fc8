package exits;

import java.security.Permission;

/**
 * Turns System.exit into a SecurityException while a step runs, since the app ends its process
 * right after finish(). Kept outside the app's (instrumented) package.
 */
@SuppressWarnings("removal")
public final class ExitTrap extends SecurityManager {
	@Override
	public void checkPermission(Permission p) {
	}

	@Override
	public void checkExit(int status) {
		throw new SecurityException("exit " + status);
	}

	/** Runs the step and tells whether it called System.exit. */
	public static boolean exits(Runnable step) {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new ExitTrap());
		try {
			step.run();
			return false;
		} catch (SecurityException exit) {
			return true;
		} finally {
			System.setSecurityManager(before);
		}
	}
}
