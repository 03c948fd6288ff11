package jtest.internal.stubs.adapters;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * A {@link Blob} whose content is held in memory. Reads and writes work on that content;
 * positions are 1-based, and a write past the end pads the gap with zero bytes.
 */
public class BlobAdapter implements Blob {

    /** The content, or null once freed */
    private byte[] _content;

    /**
     * @param content the whole content
     */
    public BlobAdapter(byte[] content) {
        _content = (byte[]) content.clone();
    }

    /**
     * Content recorded in pieces: piece k starts at the 1-based position positions[k]. The
     * length runs to the end of the furthest piece, and a gap reads as zero bytes.
     *
     * @param positions the position of each piece
     * @param pieces the pieces
     */
    public BlobAdapter(long[] positions, byte[][] pieces) {
        _content = new byte[0];
        for (int k = 0; k < positions.length && k < pieces.length; k++) {
            if (pieces[k] != null) {
                write(positions[k], pieces[k], 0, pieces[k].length);
            }
        }
    }

    /** Writes bytes at a 1-based position, growing the content to hold them. */
    private int write(long pos, byte[] bytes, int offset, int len) {
        int start = (int) pos - 1;
        if (_content.length < start + len) {
            byte[] grown = new byte[start + len];
            System.arraycopy(_content, 0, grown, 0, _content.length);
            _content = grown;
        }
        System.arraycopy(bytes, offset, _content, start, len);
        return len;
    }

    /** @return the content, once checked that it is there and pos is valid */
    private byte[] content(long pos) throws SQLException {
        if (_content == null) {
            throw new SQLException("the Blob has been freed");
        }
        if (pos < 1) {
            throw new SQLException("invalid position " + pos);
        }
        return _content;
    }

    public long length() throws SQLException {
        return content(1).length;
    }

    public byte[] getBytes(long pos, int length) throws SQLException {
        byte[] content = content(pos);
        int start = (int) Math.min(pos - 1, content.length);
        byte[] bytes = new byte[Math.min(length, content.length - start)];
        System.arraycopy(content, start, bytes, 0, bytes.length);
        return bytes;
    }

    public InputStream getBinaryStream() throws SQLException {
        return new ByteArrayInputStream(getBytes(1, content(1).length));
    }

    public InputStream getBinaryStream(long pos, long length) throws SQLException {
        return new ByteArrayInputStream(getBytes(pos, (int) length));
    }

    public long position(byte[] pattern, long start) throws SQLException {
        byte[] content = content(start);
        search: for (int i = (int) start - 1; i + pattern.length <= content.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (content[i + j] != pattern[j]) {
                    continue search;
                }
            }
            return i + 1;
        }
        return -1;
    }

    public long position(Blob pattern, long start) throws SQLException {
        return position(pattern.getBytes(1, (int) pattern.length()), start);
    }

    public int setBytes(long pos, byte[] bytes) throws SQLException {
        return setBytes(pos, bytes, 0, bytes.length);
    }

    public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
        content(pos);
        return write(pos, bytes, offset, len);
    }

    public OutputStream setBinaryStream(final long pos) throws SQLException {
        content(pos);
        return new OutputStream() {
            private long _next = pos;

            public void write(int b) {
                BlobAdapter.this.write(_next++, new byte[]{ (byte) b }, 0, 1);
            }
        };
    }

    public void truncate(long len) throws SQLException {
        byte[] content = content(1);
        if (len < content.length) {
            byte[] cut = new byte[(int) len];
            System.arraycopy(content, 0, cut, 0, cut.length);
            _content = cut;
        }
    }

    public void free() {
        _content = null;
    }
}
