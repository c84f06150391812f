package com.telnonex.activeband;

public final class R {

	public final static class drawable {
		public final static int ic_launcher = 0x7f02029e;
	}

}
