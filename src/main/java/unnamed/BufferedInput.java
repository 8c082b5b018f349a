/*
 * Declares a buffered reading contract over okio's Source and NIO's ReadableByteChannel, offering
 * peeking, typed and text reads, option selection, skipping and an InputStream view.
 */
package unnamed;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.ByteString;
import okio.Options;
import okio.Source;

/**
 * Implementers must also supply what both parents require, such as read, timeout, isOpen and
 * close.
 */
public interface BufferedInput extends Source, ReadableByteChannel  {
    ByteString peekBuffer(long byteCount) ;

    byte[] readByteArray() throws EOFException;

    String readUtf8(long byteCount) throws EOFException;

    String readString(Charset charset);

    String readUtf8Line() throws EOFException;

    int select(Options options);

    byte readByte();

    int readInt();

    short readShort();

    void require(long byteCount);

    void skip(long byteCount);

    long readDecimalLong() throws EOFException;

    InputStream asInputStream();
}
