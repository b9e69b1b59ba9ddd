package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech engine: getInstance() gives the one engine, setFilter takes the
 * text filter of read-aloud, openSettings would open the engine's own settings, which the
 * stand-in has none of.
 */
public final class SpeechEngine {
	private static SpeechEngine engine;
	private String filter = "";

	public static synchronized SpeechEngine getInstance() {
		if (engine == null)
			engine = new SpeechEngine();
		return engine;
	}

	/** The words, separated by ",", that read-aloud leaves out. */
	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getFilter() {
		return filter;
	}

	public void openSettings(Object owner) {
	}
}
