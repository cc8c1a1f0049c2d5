/*
 * Callback run on the selector thread when a registered channel becomes ready.
 */
package com.ralteno.iptvmate.hls.select;

import java.io.IOException;
import java.nio.channels.SelectionKey;

public interface SelectHandler {
	abstract void handle(SelectionKey selectionkey, Object obj)
			throws IOException;
}
