/*
 * Sends one multipart/form-data POST as a stream. The constructor opens the connection and its
 * output stream. Each add call writes one boundary-delimited part straight onto that stream.
 * finish writes the closing boundary, reads the reply and disconnects. Header text goes through
 * the PrintWriter, while file bytes go to the raw stream beneath it. The writer is therefore
 * flushed before and after each file's bytes so the two stay in order. Calls must run as the
 * constructor, then any parts, then finish last, because finish closes the output.
 */
package com.jalvolio.chanamitra.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/** Posts form fields and files as multipart/form-data, reporting upload progress. */
public class MultipartUtility {

    public interface FileUploadListener {
        void onUpdateProgress(int total, long current);

        boolean isCanceled();
    }

    private static final String LINE = "\r\n";
    /**
     * The boundary is fixed per instance, so every part header and the closing line share it. The
     * time stamp makes it unlikely to occur inside field values or file bytes.
     */
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final String charset;
    private final FileUploadListener listener;
    private final HttpURLConnection connection;
    private final OutputStream out;
    private final PrintWriter writer;

    public MultipartUtility(String url, String charset, FileUploadListener listener) throws IOException {
        this.charset = charset;
        this.listener = listener;
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Getting the output stream connects, so the Content-Type header and other request
        // settings must be made before this line.
        out = connection.getOutputStream();
        // Autoflush applies only to println, printf and format. append does not flush, hence the
        // explicit flush after each header.
        writer = new PrintWriter(new OutputStreamWriter(out, charset), true);
    }

    public void addFormField(String name, String value) {
        writer.append("--").append(boundary).append(LINE)
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE)
                .append("Content-Type: text/plain; charset=").append(charset).append(LINE)
                .append(LINE).append(value).append(LINE).flush();
    }

    public void addFilePart(String fieldName, File file) throws IOException {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        writer.append("--").append(boundary).append(LINE)
                .append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE)
                .append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append(LINE)
                .append(LINE).flush();
        long length = file.length(), current = 0;
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int n;
            // When isCanceled turns true, the copy stops early. The part is then closed with only
            // the bytes already sent.
            while ((n = in.read(buffer)) != -1 && !listener.isCanceled()) {
                out.write(buffer, 0, n);
                current += n;
                // The percentage is computed in long before the int cast, so large files do not
                // overflow. For example, 8192 of 20000 bytes gives 819200 / 20000 = 40. The zero
                // check avoids dividing by a file length of 0.
                listener.onUpdateProgress(length == 0 ? 100 : (int) (current * 100 / length), current);
            }
        } finally {
            in.close();
        }
        out.flush();
        // The CRLF after the file bytes ends this part before the next boundary line.
        writer.append(LINE).flush();
    }

    public List<String> finish() throws IOException {
        // Closing the writer also closes the output stream. getResponseCode then waits for the
        // server's status.
        writer.append("--").append(boundary).append("--").append(LINE).close();
        int status = connection.getResponseCode();
        // Only 200 counts as success; any other code, including 201, throws.
        if (status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("Server returned status: " + status);
        }
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
        String line;
        // readLine drops line terminators, so the result holds the reply's lines without them.
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        reader.close();
        connection.disconnect();
        return lines;
    }
}
