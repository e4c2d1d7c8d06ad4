package transport.http2;

import com.google.common.base.Preconditions;

import java.io.IOException;

import transport.frame.FrameWriter;

class OutboundFlowController {
	private final StreamTransport transport;
	private final FrameWriter frameWriter;
	private final StreamWindow connectionWindow;
	private int initialWindowSize;

	OutboundFlowController(StreamTransport transport, FrameWriter frameWriter) {
		this.transport = Preconditions.checkNotNull(transport, "transport");
		this.frameWriter = Preconditions.checkNotNull(frameWriter, "frameWriter");
		// 65535 is the HTTP/2 default initial window, used for both new streams and the
		// connection.
		this.initialWindowSize = 65535;
		// Stream id 0 is the connection level; this window has no Http2Stream, so writeChunks must
		// never run on it.
		this.connectionWindow = new StreamWindow(0,65535);
	}

	/**
	 * Windows are created on first use with the current initial size, so a stream first seen after
	 * a settings change starts from the new size.
	 */
	private StreamWindow getOrCreateStreamWindow(Http2Stream stream) {
		StreamWindow streamWindow = (StreamWindow) stream.getStreamWindow();
		if (streamWindow == null) {
			streamWindow = new StreamWindow(stream, initialWindowSize);
			stream.setStreamWindow(streamWindow);
		}
		return streamWindow;
	}
	/**
	 * Sends as much data as the windows allow and queues the rest.
	 */
	void sendData(boolean outFinished, int streamId, okio.Buffer source, boolean flush){
		Preconditions.checkNotNull(source, "source");
		Http2Stream stream = transport.getStream(streamId);
		// Data for a stream the transport no longer holds is dropped.
		if (stream == null) {
			return;
		}
		StreamWindow streamAllowance = getOrCreateStreamWindow(stream);
		int bytesWritable = streamAllowance.getSendableBytes();
		boolean hasQueuedData = streamAllowance.hasPendingData();
		int bytesToWrite = (int) source.size();
		// Writes directly only when nothing is queued, so new bytes never overtake earlier queued
		// data on the same stream.
		if(!hasQueuedData && bytesWritable >= bytesToWrite) {
			streamAllowance.writeChunks(source, bytesToWrite, outFinished);
		} else{
			// Sends what fits now without end-of-stream and queues the rest: 10000 bytes with 4000
			// sendable writes 4000 and queues 6000. If sendable is zero or negative, everything is
			// queued.
			if (!hasQueuedData && bytesWritable > 0) {
				streamAllowance.writeChunks(source, bytesWritable, false);
			}
			streamAllowance.enqueueData(source, (int) source.size(), outFinished);
		}
		// The frame writer is flushed only when the caller asks.
		if(flush) {
			flush();
		}
	}

	void flush() {
		try {
			frameWriter.flush();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Sets the initial window size for all streams and adjusts their windows by the difference.
	 * Returns true if the window size grew.
	 */
	boolean updateInitialWindowSize(int size) {
		if (size < 0) {
			throw new IllegalArgumentException("Invalid initial window size: " + size);
		}
		// Delta may be negative. Existing windows shrink by it and can drop below zero, blocking
		// sends until updates arrive.
		int delta = size - initialWindowSize;
		initialWindowSize = size;
		Http2Stream[] activeStreams = transport.getActiveStreams();
		boolean windowGrew = false;
		for (Http2Stream stream : activeStreams) {
			StreamWindow streamWindow = (StreamWindow) stream.getStreamWindow();

			if (streamWindow == null) {
				// A window created here already has the new size, so no delta is applied.
				stream.setStreamWindow(new StreamWindow(stream, initialWindowSize));
				continue;
			}
			streamWindow.incrementWindow(delta);
		}
		// Reports true only on growth, the only case where queued data may become sendable.
		if (delta > 0) {
			windowGrew = true;
		}
		return windowGrew;
	}
	int windowUpdate(Http2Stream stream, int windowIncrement) {
		int bytesAllocated;
		if (stream == null) {
			// A null stream means a connection-level update, which is shared out among all
			// streams.
			bytesAllocated = this.connectionWindow.incrementWindow(windowIncrement);
			distributeConnectionWindow();
		} else {
			StreamWindow outboundState = getOrCreateStreamWindow(stream);
			bytesAllocated = outboundState.incrementWindow(windowIncrement);
			FlushCounter flushCount = new FlushCounter();
			// Writes as much queued data as both windows now allow.
			outboundState.flushPending(outboundState.getSendableBytes(), flushCount);
			if (flushCount.hasFlushed()) {
				flush();
			}
		}
		return bytesAllocated;
	}
	/**
	 * Shares the connection window among the streams with pending data and writes what each was given.
	 */
	void distributeConnectionWindow() {
		Http2Stream[] activeStreams = transport.getActiveStreams();
		int totalUnallocated = connectionWindow.getWindow();
		int activeStreamCount = activeStreams.length;
		while (activeStreamCount > 0 && totalUnallocated > 0) {
			int nextActiveStreamCount = 0;
			// Rounding up keeps each round from handing out zero: 10 bytes among 3 streams gives
			// 4, 4, 2.
			int eachSegment = (int) Math.ceil(totalUnallocated / (float) activeStreamCount);
			for (int slice = 0; slice < activeStreamCount && totalUnallocated > 0; slice++) {
				Http2Stream stream = activeStreams[slice];
				StreamWindow streamWindow = getOrCreateStreamWindow(stream);
				// A stream gets no more than its unallocated writable bytes, leaving the rest for
				// others in the next round.
				int bytesForStream = Math.min(totalUnallocated, Math.min(streamWindow.getAvailableBytes(), eachSegment));
				if (bytesForStream > 0) {
					streamWindow.allocate(bytesForStream);
					totalUnallocated -= bytesForStream;
				}
				if (streamWindow.getAvailableBytes()> 0) {
					// Moves streams that still want bytes to the front of the array for the next
					// round. Each round allocates at least one byte, so the loop ends.
					activeStreams[nextActiveStreamCount++] = stream;
				}
			}

			// Re-adjust the active stream count to only include streams that actually have data
			activeStreamCount = nextActiveStreamCount;
		}
		FlushCounter flushCount = new FlushCounter();

		// Writes each stream's allocation, then clears it, so allocations never carry over between
		// calls.
		for (Http2Stream stream : transport.getActiveStreams()) {
			StreamWindow streamWindow = getOrCreateStreamWindow(stream);
			streamWindow.flushPending(streamWindow.getAllocatedBytes(), flushCount);
			streamWindow.resetAllocation();
		}
		if (flushCount.hasFlushed()) {
			flush();
		}
	}
	/**
	 * Flow control window and pending data of one stream, or of the whole connection.
	 */
	private final class StreamWindow {
		final int streamId;
		final okio.Buffer pendingData;
		int allocatedBytes;
		boolean endOfStream = false;
		int window;
		Http2Stream stream;

		StreamWindow(int streamId, int initialWindowSize) {
			this.streamId = streamId;
			window = initialWindowSize;
			pendingData = new okio.Buffer();
		}
		StreamWindow(Http2Stream stream, int initialWindowSize) {
			this(stream.getId(), initialWindowSize);
			this.stream = stream;
		}
		void allocate(int bytes) {
			allocatedBytes += bytes;
		}
		/**
		 * Gets the bytes allocated via a prior call to {@link #allocate(int)}.
		 */
		int getAllocatedBytes() {
			return allocatedBytes;
		}
		/**
		 * Resets the allocated size to 0.
		 */
		void resetAllocation() {
			allocatedBytes = 0;
		}
		/**
		 * Moves byteCount bytes from data into the queue. Once set, the
		 * end-of-stream flag is never cleared.
		 */
		void enqueueData(okio.Buffer data, int byteCount, boolean endOfStream) {
			pendingData.write(data, byteCount);
			if (endOfStream) {
				this.endOfStream = true;
			}
		}
		boolean hasPendingData() {
			return pendingData.size() > 0;
		}
		/**
		 * Adds the {@code increment} to the outbound flow control window. If the provided
		 * increment value will cause an overflow, an exception is thrown.
		 */
		int incrementWindow(int increment) {
			// Check for overflow
			if (increment > 0 && Integer.MAX_VALUE - increment < window) {
				throw new IllegalArgumentException("Window size overflow for stream: " + streamId);
			}
			// Negative increments skip the check above. They charge sent bytes and may take the
			// window below zero.
			window += increment;
			return window;
		}
		/**
		 * Gets the number of bytes that can be written to the stream without exhausting the window.
		 */
		int getWritableBytes() {
			// A negative window yields 0, never a negative count.
			return Math.max(0, Math.min(window, (int) pendingData.size()));
		}
		/**
		 * Gets the number of writable bytes that have not yet been allocated.
		 */
		int getAvailableBytes() {
			return getWritableBytes() - allocatedBytes;
		}
		/**
		 * The number of currently bytes remaining in the window.
		 */
		int getWindow() {
			return window;
		}
		/**
		 * Get total amount remaining within the connection window and this stream window
		 */
		int getSendableBytes() {
			// The connection window caps every stream: 10000 left on the stream and 3000 on the
			// connection allows 3000.
			return Math.min(window, connectionWindow.getWindow());
		}
		/**
		 * Writes the given number of bytes from the source as DATA frames, charging both windows.
		 */
		void writeChunks(okio.Buffer source, int bytesLimit, boolean endOfStream) {
			// Splits into frames of at most maxDataLength: 40000 bytes with a limit of 16384 gives
			// 16384, 16384 and 7232. A limit of 0 still writes one empty frame.
			do {
				int bytesForThisFrame = Math.min(bytesLimit, frameWriter.maxDataLength());
				connectionWindow.incrementWindow(-bytesForThisFrame);
				incrementWindow(-bytesForThisFrame);
				try {
					// End-of-stream goes only on the frame that drains the source, so a partial
					// write never closes the stream.
					boolean endStreamThisFrame = source.size() == bytesForThisFrame && endOfStream;
					frameWriter.data(endStreamThisFrame, streamId, source, bytesForThisFrame);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				stream.getWriteStats().recordSent(bytesForThisFrame);
				bytesLimit -= bytesForThisFrame;
			} while (bytesLimit > 0);
		}

		/**
		 * Writes up to the number of bytes from the pending data.
		 *
		 * @param bytesLimit the maximum number of bytes to write.
		 * @return the number of bytes written.
		 */
		int flushPending(int bytesLimit, FlushCounter flushCount) {
			int totalBytesWritten = 0;

			int bytesToWrite = Math.min(bytesLimit, getSendableBytes());
			while (hasPendingData() && bytesToWrite > 0) {
				if (bytesToWrite >= pendingData.size()) {
					// Write the remainder of the pending data for this stream
					int bytesWritten = (int) pendingData.size();
					writeChunks(pendingData, (int) pendingData.size(), endOfStream);
					totalBytesWritten += bytesWritten;
				} else {
					int bytesWritten = bytesToWrite;
					writeChunks(pendingData, bytesToWrite, false);
					totalBytesWritten += bytesWritten;
				}
				// Callers flush the frame writer only if this count is nonzero.
				flushCount.incrementFlushCount();
				// Recomputed after each write because both windows were just charged.
				bytesToWrite = Math.min(bytesLimit - totalBytesWritten, getSendableBytes());
			}
			return totalBytesWritten;
		}
	}
	/**
	 * Counts the writes made while flushing pending data.
	 */
	private static final class FlushCounter {
		int flushCount;
		boolean hasFlushed() {
			return flushCount > 0;
		}
		void incrementFlushCount() {
			flushCount++;
		}
	}
}
