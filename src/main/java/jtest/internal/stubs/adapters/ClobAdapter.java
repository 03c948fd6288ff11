package jtest.internal.stubs.adapters;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * A {@link Clob} whose content is held in memory. Reads and writes work on that content;
 * positions are 1-based, and a write past the end pads the gap with spaces.
 */
public class ClobAdapter implements Clob {

    /** The content, or null once freed */
    private StringBuffer _content;

    /**
     * @param content the whole content
     */
    public ClobAdapter(String content) {
        _content = new StringBuffer(content);
    }

    /**
     * Content recorded in pieces: piece k starts at the 1-based position positions[k]. The
     * length runs to the end of the furthest piece, and a gap reads as spaces.
     *
     * @param positions the position of each piece
     * @param pieces the pieces
     */
    public ClobAdapter(long[] positions, String[] pieces) {
        _content = new StringBuffer();
        for (int k = 0; k < positions.length && k < pieces.length; k++) {
            if (pieces[k] != null) {
                write(positions[k], pieces[k]);
            }
        }
    }

    /** Writes text at a 1-based position, padding a gap before it with spaces. */
    private int write(long pos, String text) {
        int start = (int) pos - 1;
        while (_content.length() < start) {
            _content.append(' ');
        }
        _content.replace(start, Math.min(start + text.length(), _content.length()), text);
        return text.length();
    }

    /** @return the content, once checked that it is there and pos is valid */
    private StringBuffer content(long pos) throws SQLException {
        if (_content == null) {
            throw new SQLException("the Clob has been freed");
        }
        if (pos < 1) {
            throw new SQLException("invalid position " + pos);
        }
        return _content;
    }

    public long length() throws SQLException {
        return content(1).length();
    }

    public String getSubString(long pos, int length) throws SQLException {
        StringBuffer content = content(pos);
        int start = (int) Math.min(pos - 1, content.length());
        return content.substring(start, Math.min(start + length, content.length()));
    }

    public Reader getCharacterStream() throws SQLException {
        return new StringReader(content(1).toString());
    }

    public Reader getCharacterStream(long pos, long length) throws SQLException {
        return new StringReader(getSubString(pos, (int) length));
    }

    public InputStream getAsciiStream() throws SQLException {
        try {
            return new ByteArrayInputStream(content(1).toString().getBytes("US-ASCII"));
        } catch (UnsupportedEncodingException e) {
            throw new SQLException(e.toString());
        }
    }

    public long position(String searchstr, long start) throws SQLException {
        int index = content(start).indexOf(searchstr, (int) start - 1);
        return index < 0 ? -1 : index + 1;
    }

    public long position(Clob searchstr, long start) throws SQLException {
        return position(searchstr.getSubString(1, (int) searchstr.length()), start);
    }

    public int setString(long pos, String str) throws SQLException {
        content(pos);
        return write(pos, str);
    }

    public int setString(long pos, String str, int offset, int len) throws SQLException {
        return setString(pos, str.substring(offset, offset + len));
    }

    public OutputStream setAsciiStream(final long pos) throws SQLException {
        content(pos);
        return new OutputStream() {
            private long _next = pos;

            public void write(int b) throws java.io.IOException {
                ClobAdapter.this.write(_next++, String.valueOf((char) (b & 0x7f)));
            }
        };
    }

    public Writer setCharacterStream(final long pos) throws SQLException {
        content(pos);
        return new Writer() {
            private long _next = pos;

            public void write(char[] cbuf, int off, int len) {
                _next += ClobAdapter.this.write(_next, new String(cbuf, off, len));
            }

            public void flush() {
            }

            public void close() {
            }
        };
    }

    public void truncate(long len) throws SQLException {
        content(1).setLength((int) Math.min(len, _content.length()));
    }

    public void free() {
        _content = null;
    }
}
