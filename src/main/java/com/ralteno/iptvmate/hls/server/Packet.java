/*
 * A fixed-size data block lent by PacketPool; length counts the bytes of data in use.
 */
package com.ralteno.iptvmate.hls.server;

public final class Packet {
	public short length = 0;
	public byte[] data = new byte[PacketPool.PACKET_SIZE];
}
