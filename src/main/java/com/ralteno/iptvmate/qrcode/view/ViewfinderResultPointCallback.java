package com.ralteno.iptvmate.qrcode.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * This class receives "possible" {@link ResultPoint}s from the barcode
 * decoder, as they identify areas of the viewfinder which may be part of the
 * barcode.
 */

public final class ViewfinderResultPointCallback implements ResultPointCallback {
	private final ViewfinderView view;

	public ViewfinderResultPointCallback(ViewfinderView view) {
		this.view = view;
	}

	@Override
	public final void foundPossibleResultPoint(ResultPoint point) {
		view.addPossibleResultPoint(point);
	}
}
