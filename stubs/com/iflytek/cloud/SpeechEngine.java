package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech engine: a() gives the one engine, a(String) takes the text
 * filter of read-aloud, b(...) would open the engine's own settings, which the stand-in has none of.
 */
public final class j {
	private static j engine;
	private String filter = "";

	public static synchronized j a() {
		if (engine == null)
			engine = new j();
		return engine;
	}

	/** The words, separated by ",", that read-aloud leaves out. */
	public void a(String filter) {
		this.filter = filter;
	}

	public String getFilter() {
		return filter;
	}

	public void b(Object owner) {
	}
}
