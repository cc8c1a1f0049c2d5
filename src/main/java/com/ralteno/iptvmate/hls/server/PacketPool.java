/*
 * Preallocates Packet buffers once and lends them out, tracking each as free or used under the
 * pool lock. acquire returns null when none are free, rather than allocating.
 */
package com.ralteno.iptvmate.hls.server;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public final class PacketPool {
	ArrayList freePackets;
	ArrayList usedPackets;
	int totalBytes;

	public static int PACKET_SIZE = 4 << 12;

	public PacketPool() {
		this.freePackets = null;
		this.usedPackets = null;
		this.totalBytes = 0;

		// A 16 MiB budget at 16384 bytes per packet gives 1024 + 5 = 1029 packets, above the
		// minimum of 100.
		this.totalBytes = 16 << 20;
		int numPackets = (this.totalBytes / PACKET_SIZE) + 5;

		if (numPackets < 100) {
			numPackets = 100;
		}

		this.freePackets = new ArrayList(numPackets);
		this.usedPackets = new ArrayList(numPackets);

		for (int i = 0; i < numPackets; i++) {
			Packet packet = new Packet();
			this.freePackets.add(packet);
		}
	}

	public final int getSize() {
		return this.totalBytes;
	}

	public final synchronized void release(Packet paramPacket) {
		if (paramPacket != null) {
			paramPacket.length = 0;
			this.usedPackets.remove(paramPacket);
			this.freePackets.add(paramPacket);
		}
	}

	/**
	 * Counts only free packets, so with all 1029 free this is 1029 × 16384 bytes.
	 */
	public final synchronized int getAvailableBytes() {
		return this.freePackets.size() * PACKET_SIZE;
	}

	/**
	 * Returns every lent packet to the free list at once; HttpProxy calls this on release.
	 */
	public final synchronized void releaseAll() {
		Iterator iterator = this.usedPackets.iterator();

		while (iterator.hasNext()) {
			Packet packet = (Packet)iterator.next();
			packet.length = 0;
			this.freePackets.add(packet);
		}

		this.usedPackets.clear();
	}

	public final synchronized Packet acquire() {
		Packet packet = null;

		if (this.freePackets.size() > 0) {
			packet = (Packet)this.freePackets.remove(0);
			this.usedPackets.add(packet);
			packet.length = 0;
		}
		else {
			Log.w("MemoryPool", "No free packet");
		}

		return packet;
	}
}
