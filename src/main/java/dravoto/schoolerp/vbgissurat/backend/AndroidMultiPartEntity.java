/*
 * Sends a multipart HTTP body while reporting upload progress. writeTo wraps the target stream in
 * CountingOutputStream, so the base entity's writes pass through a counter that calls the listener
 * after each write with the total bytes so far. Progress goes up in the size of each write from
 * the base entity, not byte by byte.
 */
package dravoto.schoolerp.vbgissurat.backend;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class AndroidMultiPartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public AndroidMultiPartEntity( ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public AndroidMultiPartEntity(final HttpMultipartMode mode,  ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public AndroidMultiPartEntity( HttpMultipartMode mode,  String boundary,  Charset charset,  ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // Wrapping here is what lets the listener see every byte that MultipartEntity writes,
        // whichever constructor built the entity.
        super.writeTo(new CountingOutputStream(outstream, listener));
    }


    /**
     * Receives the running total and not the change, for example writes of 4096 then 100 bytes
     * arrive as 4096 then 4196.
     */
    public static interface ProgressListener {
        void transferred(long num);
    }


    /**
     * Counts bytes as they pass through to the wrapped stream; the listener must be non-null,
     * since each write calls it after the bytes are sent.
     */
    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out,
                                    final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        /**
         * Overriding the block write sends the whole range to the wrapped stream at once and
         * reports once, instead of FilterOutputStream's default of one write(int) per byte.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            // The count is added only after out.write returns, so a failed write is not reported.
            this.transferred += len;
            this.listener.transferred(this.transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }
}
