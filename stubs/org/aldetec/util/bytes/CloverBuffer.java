// Stand-in for the host engine's byte buffer: a ByteBuffer that grows as writes need, up to a limit.
package org.aldetec.util.bytes;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class CloverBuffer {

	private ByteBuffer buffer;
	private final int limit;

	private CloverBuffer(ByteBuffer buffer, int limit) {
		this.buffer = buffer;
		this.limit = limit;
	}

	public static CloverBuffer allocateDirect(int initialCapacity, int limit) {
		return new CloverBuffer(ByteBuffer.allocateDirect(initialCapacity), limit);
	}

	public static CloverBuffer wrap(byte[] bytes) {
		return new CloverBuffer(ByteBuffer.wrap(bytes), bytes.length);
	}

	private void ensureRoom(int length) {
		int needed = buffer.position() + length;
		if (needed <= buffer.capacity()) {
			return;
		}
		if (needed > limit) {
			throw new BufferOverflowException();
		}
		ByteBuffer larger = ByteBuffer.allocateDirect(Math.min(limit, Math.max(needed, 2 * buffer.capacity())));
		buffer.flip();
		buffer = larger.put(buffer);
	}

	public void clear() {
		buffer.clear();
	}

	public void flip() {
		buffer.flip();
	}

	public int remaining() {
		return buffer.remaining();
	}

	public void put(byte value) {
		ensureRoom(1);
		buffer.put(value);
	}

	public void put(byte[] bytes) {
		ensureRoom(bytes.length);
		buffer.put(bytes);
	}

	public void putInt(int value) {
		ensureRoom(4);
		buffer.putInt(value);
	}

	public byte get() {
		return buffer.get();
	}

	public void get(byte[] bytes) {
		buffer.get(bytes);
	}

	public int getInt() {
		return buffer.getInt();
	}
}
