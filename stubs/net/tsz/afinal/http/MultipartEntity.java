// Part of the stand-in for afinal (net.tsz.afinal.http): a multipart/form-data body for
// AjaxParams that hold files, built in memory for the served Apache HttpClient.
package net.tsz.afinal.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;

class MultipartEntity extends ByteArrayEntity {
    private static final String BOUNDARY = "----afinal-stand-in-boundary";

    MultipartEntity(Map<String, String> fields, Map<String, File> files, String charset) throws IOException {
        super(body(fields, files, charset));
        setContentType("multipart/form-data; boundary=" + BOUNDARY);
    }

    private static byte[] body(Map<String, String> fields, Map<String, File> files, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(charset));
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + e.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(charset));
            out.write(Files.readAllBytes(e.getValue().toPath()));
            out.write("\r\n".getBytes(charset));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes(charset));
        return out.toByteArray();
    }
}
