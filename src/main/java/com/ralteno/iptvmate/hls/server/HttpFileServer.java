/*
 * Serves cached stream data to HTTP clients over non-blocking sockets driven by a SelectorLoop.
 * start binds the server channel to a random port and registers it for accepts. readRequest
 * assembles a request and parses its URI and optional Range header. It then either sends headers
 * at once, when the cache holds that URI, or asks the PlaylistFetcher to seek to it. writeResponse
 * sends the header bytes and then one cached packet at a time, registering for write again after
 * each step, and notifyDataIncrease resumes a client when HlsCache reports new data for its URI.
 */
package com.ralteno.iptvmate.hls.server;

import android.util.Log;

import com.ralteno.iptvmate.hls.select.ChannelBuffer;
import com.ralteno.iptvmate.hls.select.SelectHandler;
import com.ralteno.iptvmate.hls.select.SelectorLoop;
import com.ralteno.iptvmate.util.StringUtils;

import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class HttpFileServer {
    SelectorLoop selector = null;

    HlsCache cache = null;

    PlaylistFetcher fetcher = null;

    ServerSocketChannel serverChannel = null;

    /**
     * Open client connections; notifyDataIncrease scans them for a client on a given URI.
     */
    List clients = Collections.synchronizedList(new ArrayList<>(10));

    /**
     * Scratch space shared by all readRequest calls; its contents only matter within one call.
     */
    byte[] readBuffer = new byte[10240];

    /**
     * One flag for all clients, set when writeResponse runs out of cached data and cleared when it
     * finds the next packet.
     */
    boolean waiting = false;

    SelectHandler acceptHandler = new AcceptHandler(this);

    SelectHandler readHandler = new ReadHandler(this);

    SelectHandler writeHandler = new WriteHandler(this);

    public HttpFileServer(SelectorLoop selector, HlsCache cache, PlaylistFetcher fetcher) {
        this.selector = selector;
        this.cache = cache;
        this.fetcher = fetcher;
    }

    /**
     * Queues the status line and headers, setting headersSent once they are queued. position becomes
     * the first byte to send and lastByte the last. A Range start above zero with a known length gives
     * 206: start 100 with no end, or an end past the length, and length 1000 sends bytes 100
     * through 999.
     */
    private void sendHeaders(Connection pi) {
        String header = "";
        String resp = "";
        String u = pi.path;
        pi.headersSent = true;
        // The entry's duration holds its expected byte total; a negative value falls back to the
        // bytes cached so far.
        int d = cache.getDuration(u);
        if (d < 0) {
            d = cache.getSize(u);
        }
        pi.position = 0;
        // lastByte is an inclusive index, so a length of 0 gives -1 and no body.
        pi.lastByte = d - 1;
        // A range starting at 0, or any range with an unknown length, gets a plain 200 response.
        if ((pi.rangeStart > 0) && (d > 0)) {
            header = "HTTP/1.1 206 Partial Content\r\nContent-Type: " + cache.getContentType(u) + "\r\n";
            if (d > 0) {
                int start = pi.rangeStart;
                int end = pi.rangeEnd;
                if (end >= d || end < start) {
                    end = d - 1;
                }
                header = header + "Content-Range: bytes " + start + "-" + end + "/" + d + "\r\nContent-Length: "
                        + (end - start + 1) + "\r\n";
                pi.position = start;
                pi.lastByte = end;
            }
        } else {
            header = "HTTP/1.1 200 OK\r\nContent-Type: " + cache.getContentType(u) + "\r\n";
            // With no known length, the response carries no Content-Length.
            if (d > 0) {
                resp = header + "Content-Length: " + d + "\r\n";
                header = resp;
            }
        }
        resp = header + "\r\n";
        // The header bytes become the pending buffer that writeResponse drains before any body
        // data.
        pi.buffer = resp.getBytes();
        pi.bufferEnd = pi.buffer.length;
        pi.bufferPos = 0;
        writeResponse(pi);
    }

    /**
     * Closes the connection and drops it from the client list; a failed removal is ignored.
     */
    final synchronized void closeClient(Connection pi) {
        if (pi != null) {
            pi.close();
            try {
                clients.remove(pi);
            } catch (Throwable throwable) {
                // ignore this exception
            }
        } else {
            Log.e("HttpFileServer", "pi is null");
        }
    }

    /**
     * Resumes only the first connection whose path equals u, and sends to it after the lock is
     * released.
     */
    public final void notifyDataIncrease(String u) {
        String message = "notifyDataIncrease: " + u;
        Connection item = null;
        synchronized (this) {
            if (clients != null && clients.size() > 0) {
                for (Iterator iterator = clients.iterator(); iterator.hasNext();) {
                    Connection candidate = (Connection) iterator.next();
                    String itemu = candidate.path;
                    Log.e("HttpFileServer", "item.requestUrl: " + itemu + ", doneheader: " + candidate.headersSent);
                    if (itemu.equals(u)) {
                        item = candidate;
                        break;
                    }
                }
            }
            if (item == null) {
                return;
            }
        }
        // A client still without headers gets them now, since readRequest held them back until
        // this URI had data.
        if (item.headersSent) {
            writeResponse(item);
        } else {
            sendHeaders(item);
        }
    }

    /**
     * Closes any earlier server first, then tries up to ten random ports with a backlog of 20. If
     * opening, binding or select registration fails, it cleans up and returns false.
     */
    public final boolean start() {
        stop();

        boolean ret = true;
        try {
            serverChannel = ServerSocketChannel.open();
            serverChannel.configureBlocking(false);
        } catch (Throwable throwable) {
            ret = false;
            Log.e("HttpFileServer", "Can't create server sock", throwable);
            stop();
            return ret;
        }

        // A newly opened channel is unbound, so the port loop runs on every start.
        boolean isBind = serverChannel.socket().isBound();
        if (!isBind) {
            // try random ports
            for (int i = 0; i < 10; i++) {
                try {
                    // The port is 8000 plus a random share of 3000, so it lies between 8000 and
                    // 10999.
                    InetSocketAddress addr = new InetSocketAddress((int) (8000.0D + Math.random() * 3000.0D));
                    serverChannel.socket().bind(addr, 20);
                    break;
                } catch (Throwable throwable) {
                    // ignore this exception
                }
            }
        }

        isBind = serverChannel.socket().isBound();
        if (!isBind) {
            ret = false;
            Log.e("HttpFileServer", "Can't create server socket");
        } else {
            isBind = selector.register(acceptHandler, serverChannel, SelectionKey.OP_ACCEPT, null);
            if (!isBind) {
                ret = false;
                Log.e("HttpFileServer", "Failed to add server socket for select");
            } else {
                String message = "HttpFileServer started:" + getPort();
            }
        }

        if (!ret) {
            stop();
        }

        return ret;
    }

    /**
     * Closes the server channel, then each client, and empties the list; with no server channel,
     * only the clients are closed.
     */
    final void stop() { // stop server
        if (serverChannel != null) {
            try {
                serverChannel.close();
            } catch (Throwable throwable) {
                // ignore this exception
            }
        }

        serverChannel = null;
        synchronized (this) {
            for (Iterator i = clients.iterator(); i.hasNext();)
                ((Connection) i.next()).close();

            clients.clear();
        }
    }

    /**
     * Reads what the socket has into pi.request until no bytes remain or a whole request is
     * parsed; end of stream or a read error closes the client.
     */
    final void readRequest(Connection pi) {
        if (pi == null) {
            Log.e("HttpFileServer", "pi is nil");
        } else {
            if (pi.request == null) {
                // The buffer persists across calls, so a request split over several readable
                // events is assembled piece by piece.
                pi.request = new ChannelBuffer();
            }

            ByteBuffer bBuf = ByteBuffer.wrap(readBuffer);
            SocketChannel sc = pi.channel;
            boolean isfinished = false;
            boolean ishead = pi.request.isHeadComplete();
            int totalread = 0;
            int br = 0;
            try {
                // A first read of -1 means the peer closed its side.
                br = sc.read(bBuf);
                if (br < 0) {
                    String message = "Peer colse socket. " + sc.socket().getInetAddress() + ":"
                            + sc.socket().getPort() + "->" + sc.socket().getLocalPort();
                    closeClient(pi);
                    return;
                }

                // The non-blocking channel returns 0 once drained, which ends the loop.
                for (; br > 0; br = sc.read(bBuf)) {
                    totalread += br;
                    ((Buffer) bBuf).flip();
                    if (!ishead) {
                        ishead = pi.request.feedHead(bBuf);
                        if (ishead) {
                            isfinished = pi.request.isBodyComplete();
                        }
                    } else {
                        isfinished = pi.request.appendBody(bBuf);
                    }

                    // A head that is complete but unparseable resets the parser so the next read starts a
                    // fresh request.
                    if (ishead && pi.request.getRequestLine() == null) {
                        Log.e("HttpFileServer",
                                "Can't parse data, not request line: " + StringUtils.decodeBytes(bBuf.array()));
                        pi.request = new ChannelBuffer();
                        isfinished = false;
                        ishead = false;
                    }

                    if (isfinished) {
                        break;
                    }

                    ((Buffer) bBuf).clear();
                }
            } catch (Throwable throwable) {
                Log.e("HttpFileServer", "Exception when reading socket", throwable);
                closeClient(pi);
                return;
            }

            if (totalread < 0) {
                Log.e("HttpFileServer", "Error read from socket");
                closeClient(pi);
            }
            if (isfinished) {
                // A new request resets headersSent so that its response starts with a status line.
                pi.headersSent = false;
                String logmsg;
                String u = pi.request.getRequestLine().getUri();
                if (u == null) {
                    logmsg = "Not my uri: " + u;
                    Log.e("HttpFileServer", logmsg);
                    closeClient(pi);
                } else {
                    pi.path = u;
                    // Takes the text after '=' and splits at the first '-' past its first
                    // character. 'bytes=100-' sets rangeStart to 100 and leaves rangeEnd as it
                    // was, while 'bytes=-500' sets neither.
                    String postin = pi.request.getHeader("Range", "");
                    if ((postin != null) && (postin.length() > 0)) {
                        br = postin.indexOf('=');
                        if (br > 0) {
                            String range = postin.substring(br + 1).trim();
                            br = range.indexOf('-');
                            if (br > 0) {
                                String start = range.substring(0, br).trim();
                                String end = range.substring(br + 1).trim();
                                if ((start != null) && (start.length() > 0)) {
                                    pi.rangeStart = parseRangeValue(start, pi.rangeStart);
                                }
                                if ((end != null) && (end.length() > 0)) {
                                    pi.rangeEnd = parseRangeValue(end, pi.rangeEnd);
                                }
                            }
                        }
                    }
                    logmsg = "Range: " + postin + ", -> " + pi.rangeStart + "-" + pi.rangeEnd;
                    // The requested URI becomes the cache's playlist URL, which PlaylistFetcher's
                    // eviction treats as the playback point.
                    cache.setPlaylistUrl(pi.path);
                    if (cache.hasSegments(u)) {
                        sendHeaders(pi);
                    } else {
                        // Headers are deferred; notifyDataIncrease sends them when it finds this
                        // client still without headers.
                        fetcher.seekTo(u);
                    }
                }
                // Dropping the parser makes a later request on this connection start with a new
                // ChannelBuffer.
                pi.request = null;
            }
        }
    }

    /**
     * Returns fallback for negative, non-numeric or out-of-range text: '42' gives 42, while '-5'
     * or 'abc' give fallback.
     */
    private static int parseRangeValue(String value, int fallback) {
        try {
            int v = Integer.parseInt(value);
            return v >= 0 ? v : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Returns 0 without a server channel, and -1 while the channel is unbound.
     */
    public final int getPort() {
        int result = 0;
        if (serverChannel != null) {
            result = serverChannel.socket().getLocalPort();
        }
        return result;
    }

    /**
     * Sends the rest of pi.buffer from bufferPos up to bufferEnd. Once that is done, it
     * moves on to the cached packet at position, or sets waiting if that data is not cached
     * yet. While the channel is open, it registers for the next write.
     */
    protected final void writeResponse(Connection pi) {
        if (pi == null) {
            Log.e("HttpFileServer", "pi = " + pi);
        } else {
            boolean done = true;
            try {
                // Only a buffer with unsent bytes is written; a partial write leaves done false,
                // so the next writable event resumes at bufferPos.
                if ((pi.buffer != null) && (pi.buffer.length > 0) && (pi.bufferEnd > 0)
                        && (pi.bufferPos < pi.bufferEnd)) {
                    done = false;
                    ByteBuffer wrap = ByteBuffer.wrap(pi.buffer, pi.bufferPos,
                            pi.bufferEnd - pi.bufferPos);
                    int wn = pi.channel.write(wrap);
                    if (wn > 0) {
                        pi.bufferPos += wn;
                    }
                    if (pi.bufferPos >= pi.bufferEnd) {
                        done = true;
                    }
                }
            } catch (Throwable throwable) {
                Log.e("HttpFileServer", "Error when processing response write", throwable);
                closeClient(pi);
                // With the client closed, done stays false so no packet is chained.
                done = false;
            }

            if (done) {
                pi.bufferPos = 0;
                pi.buffer = null;
                CacheHit hit;
                if (pi.packet != null) {
                    pi.packet = null;
                }

                String u = pi.path;
                // Reaching lastByte ends the response and clears the connection for its next
                // request, without registering for write.
                if (pi.position >= pi.lastByte) { // done
                    pi.request = null;
                    pi.path = "";
                    pi.rangeStart = -1;
                    pi.rangeEnd = -1;
                    pi.buffer = null;
                    pi.bufferPos = 0;
                    pi.bufferEnd = 0;
                    pi.packet = null;
                    pi.headersSent = false;
                    pi.position = 0;
                    pi.lastByte = 0;
                    return;
                } else {
                    cache.setPlaylistUrl(u);
                    int d = cache.getSize(u);
                    // With 1000 bytes cached, positions 999 and above wait: waiting is set and no
                    // write is registered until notifyDataIncrease calls writeResponse again.
                    if (pi.position >= d - 1) {
                        waiting = true;
                        return;
                    }

                    hit = cache.findSegment(u, pi.position);
                    if (hit == null || hit.segment == null) {
                        waiting = true;
                        return;
                    }
                    pi.packet = hit.segment;
                    pi.buffer = hit.segment.data;
                    // A range ends at lastByte, which may lie inside this packet.
                    pi.bufferEnd = Math.min(hit.segment.length, pi.lastByte - hit.offset + 1);
                    pi.bufferPos = 0;
                    // start inside the packet when the current position lies past its beginning
                    if (pi.position > hit.offset) {
                        pi.bufferPos = pi.position - hit.offset;
                    }

                    // Position moves to the end of what is sent from this packet; a whole packet at 4096
                    // with length 1000 sets position to 5096.
                    pi.position = hit.offset + pi.bufferEnd;
                    waiting = false;
                }
            }
            // Each step registers for OP_WRITE again, so the next chunk goes out on the next
            // writable event; a failed registration closes the client.
            if (pi.channel != null && pi.channel.isConnected() && pi.channel.isOpen()) {
                done = selector.register(writeHandler, pi.channel, SelectionKey.OP_WRITE, pi);
                if (!done) {
                    Log.e("HttpFileServer", "Failed to register for write, close socket");
                    closeClient(pi);
                }
            }
        }
    }
}
