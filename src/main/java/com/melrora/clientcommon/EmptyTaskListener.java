/*
 * Does nothing on any callback. RequestTask puts it in place of a null listener, so callbacks can
 * be invoked without null checks.
 */
package com.melrora.clientcommon;

public final class EmptyTaskListener implements TaskListener {
    @Override
    public void onSuccess(int taskId, BaseResult result) {
    }

    @Override
    public void onFailure(int taskId, BaseResult result) {
    }

	@Override
	public void onNoNetwork() {
	}
}
