/*
 * Leaves the splash for the main screen when the posted timer runs.
 */
package com.fenneLin.activityComm;

/** The splash's timer: when it runs out, the splash goes on to the next screen. */
final class SplashTimeoutTask implements Runnable {
	SplashTimeoutTask(Splash context) {
		m_context = context;
	}

	@Override
	public void run() {
		m_context.enterMainScreen();
	}

	private final Splash m_context;
}
