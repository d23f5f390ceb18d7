/*
 * Fixed-size byte buffer that keeps the most recent capacity bytes written. Once it is full, each
 * write overwrites the oldest byte and count stays at capacity. get() returns bytes oldest first
 * and decrements count, and clear() only resets count. write, get, clear and isEmpty synchronize
 * on one private lock object.
 */
package com.melvaren.bluetoothprinter;

public class RingBuffer {
    private final Object lock = new Object();
    byte[] buffer;
    int writePos;
    int count;
    int capacity;

    public RingBuffer(int capacity) {
        writePos = 0;
        count = 0;
        this.capacity = capacity;
        buffer = new byte[capacity];
    }
    public void write(byte b) {
        synchronized (lock) {
            writeUnlocked(b);
        }
    }


    // Write, make sure you've acquired the lock first.
    public void writeUnlocked(byte b) {
        buffer[writePos++] = b;
        if (writePos > capacity - 1) {
            writePos = 0;
        }
        if (count < capacity) {
            count++;
        }
    }

    // Reads the oldest byte still held; call only when isEmpty() is false.
    public byte get() {
        synchronized (lock) {
            // The read index is writePos minus count, wrapped into range. With capacity 4,
            // writePos 1 and count 3, it reads index 2, the oldest byte, and count drops to 2.
            return buffer[(writePos - count-- + capacity) % capacity];
        }
    }

    public void clear() {
        synchronized (lock) {
            count = 0;
        }
    }

    public boolean isEmpty() {
        synchronized (lock) {
            return count == 0;
        }
    }
}
