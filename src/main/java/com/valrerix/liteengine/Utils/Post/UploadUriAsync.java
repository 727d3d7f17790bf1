/*
 * Uploads the content behind a Uri to a URL as one multipart/form-data POST on a background
 * thread, then hands the reply to a PostInterface delegate. upload stores the status code and the
 * reply text in public fields. onPostExecute then checks that text for error markers and a JSON
 * status of "success" to choose processFinish or processError. Progress goes out through the
 * parameters' serviceListener while the bytes stream.
 */
package com.valrerix.liteengine.Utils.Post;

import android.net.Uri;
import android.os.AsyncTask;

import com.valrerix.liteengine.Utils.Post.objects.FUUriParameters;
import com.valrerix.liteengine.Utils.Post.objects.Json;
import com.valrerix.liteengine.Utils.Post.objects.PostInterface;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadUriAsync extends AsyncTask<FUUriParameters, Void, String> {

    public String responseMessage;
    public int responseCode;
    private PostInterface delegate;

    public UploadUriAsync(PostInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    protected String doInBackground(FUUriParameters... params) {
        // Only the first parameter set is uploaded, and any further ones are ignored.
        this.upload(params[0]);
        return this.responseMessage;
    }

    private void upload(FUUriParameters p) {
        try {
            Uri fileUri = p.fileUri;
            StringBuilder response = new StringBuilder();
            InputStream fis = null;
            HttpURLConnection con = null;
            DataOutputStream dos = null;
            BufferedReader reader = null;
            try {
                String file = p.url;

                final String lineEnd = "\r\n";
                final String twoHyphens = "--";
                final String boundary = "*****";
                int bufferSize, bytesRead, bytesAvailable;

                // Opens the Uri through the context's ContentResolver rather than as a file path.
                fis = p.getContext().getContentResolver().openInputStream(fileUri);


                URL url = new URL(file);
                con = (HttpURLConnection) url.openConnection();
                con.setDoInput(true);

                con.setDoOutput(true);
                con.setUseCaches(false);

                con.setRequestMethod("POST");

                con.setRequestProperty("Connection", "Keep-Alive");
                con.setRequestProperty("ENCTYPE", "multipart/form-data");
                con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                con.setRequestProperty("bill", fileUri.getPath());

                dos = new DataOutputStream(con.getOutputStream());

                // Writes one multipart part: the boundary line, a Content-Disposition naming field
                // "bill" with the whole Uri as filename, then a blank line before the raw bytes.
                dos.writeBytes(twoHyphens + boundary + lineEnd);
                dos.writeBytes("Content-Disposition: form-data; name=\"bill\";filename=\""
                        + fileUri + "\"" + lineEnd);

                dos.writeBytes(lineEnd);

                bytesAvailable = fis.available();

                bufferSize = 1024 * 1024;
                byte[] buffer = new byte[bufferSize];

                bytesRead = fis.read(buffer, 0, bufferSize);
                long now = 0;
                // Copies in chunks of up to 1 MiB. read returns -1 at the end of the stream, which
                // ends the loop.
                while (bytesRead > 0) {
                    now += bytesRead;
                    dos.write(buffer, 0, bytesRead);
                    bytesAvailable = fis.available();
                    bytesRead = fis.read(buffer, 0, bufferSize);

                    // Reports whole megabytes sent so far, rounded down: after 1,572,864 bytes,
                    // now/1024/1024 is 1. The second argument is always 0.
                    if (p.serviceListener != null)
                        p.serviceListener.onProgressChange((int) (now / 1024 / 1024), 0);
                }

                dos.writeBytes(lineEnd);
                // The closing boundary ends with two extra hyphens. The response code is read
                // after the body is complete, since getResponseCode finishes the request and waits
                // for the reply.
                dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                this.responseCode = con.getResponseCode();
                int responseCode = this.responseCode;

                // Only a 200 body is read. Any other status becomes "@error@" plus the code, for
                // example "@error@500", which onPostExecute reports as an error.
                if (responseCode == 200) {
                    reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    while ((inputLine = reader.readLine()) != null) {
                        response.append(inputLine);
                    }
                } else
                    response.append("@error@").append(responseCode);

                this.responseMessage = response.toString();

                fis.close();
                dos.flush();
                dos.close();

            } catch (Exception ex) {
                this.responseMessage = ex.getMessage();
                ex.printStackTrace();
            } finally {
                // Runs on both paths, so streams opened before an exception are still closed and
                // the connection is released.
                closeQuietly(reader);
                closeQuietly(fis);
                closeQuietly(dos);
                if (con != null) con.disconnect();
            }
        } catch (Exception e) {
            this.responseMessage = e.getMessage();
            e.printStackTrace();
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (this.delegate != null) {
            // A null result, for example from an exception without a message, reaches processError
            // as an empty string.
            if (result != null) {
                if (!result.contains("@no_ethernet@")) {
                    if (!result.contains("@errorcheckingconnection@")) {
                        if (!result.contains("@error@")) {
                            try {
                                // A result without markers must parse as a JSON object whose
                                // status is "success". A parse failure lands in the catch and is
                                // reported as an error.
                                if (Json.getValueFromObject(Json.stringToObject(result), "status").equals("success")) {
                                    this.delegate.processFinish(result);
                                } else {
                                    this.delegate.processError(result);
                                }
                            } catch (Exception e) {
                                this.delegate.processError(result);
                            }
                        } else
                            this.delegate.processError(result);
                    } else
                        this.delegate.processError(result);
                } else
                    this.delegate.processError(result);
            } else
                this.delegate.processError("");
        }
    }
}
